/*
 * Pairs the album screen with its presenter: getData(true) refreshes and getData(false) loads
 * more, and each outcome has its own success or failure callback on the view.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.AlbumInfo;

import java.util.List;

/**
 * The parent's albums: list, open, delete, rename.
 */
public interface AlbumContract {

    interface View extends BaseView {
        void refreshSuccess(List<AlbumInfo> albumInfos);

        void loadMoreSuccess(List<AlbumInfo> albumInfos);

        void refreshFaild(String error);

        void loadMoreFaild(String error);

        /**
         * Delete and rename answers carry back the list position, so the view can update just that
         * one row.
         */
        void deleteSuccess(AlbumInfo albumInfo, int position);

        void editSuccess(AlbumInfo albumInfo, int position);
    }

    interface Presenter {
        void initData();

        void getData(boolean isRefresh);

        void loadItemAlbum(AlbumInfo albumInfo, int position);

        void deleteAlbum(AlbumInfo albumInfo, int position);

        void editAlbumName(AlbumInfo albumInfo, int position);
    }
}
