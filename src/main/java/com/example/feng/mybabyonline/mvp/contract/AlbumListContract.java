/*
 * Pairs the album picker with its presenter; like the album screen, it pages with refresh and
 * load-more callbacks, but it offers no delete or rename.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.AlbumInfo;

import java.util.List;

/**
 * Picking one of the parent's albums.
 */
public interface AlbumListContract {

    interface View extends BaseView {
        void refreshSuccess(List<AlbumInfo> albumInfos);

        void loadMoreSuccess(List<AlbumInfo> albumInfos);

        void refreshFaild(String error);

        void loadMoreFaild(String error);
    }

    interface Presenter {
        void initData();

        void getData(boolean isRefresh);

        void loadItemAlbum(AlbumInfo albumInfo, int position);
    }
}
