/*
 * Declares a paged video list: the presenter loads a first or a further page, and the view
 * receives pages, an error for each kind of load, and an address to play.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.VideoInfo;

import java.util.List;

/**
 * The videos of one video square category.
 */
public interface VideoGroundContract {

    interface View extends BaseView {
        void refreshSuccess(List<VideoInfo> videoList);

        void loadMoreSuccess(List<VideoInfo> videoList);

        void refreshFaild(String error);

        void loadMoreFaild(String error);

        void playVideo(String url);
    }

    interface Presenter {
        void initData();

        void getData(boolean isRefresh);
    }
}
