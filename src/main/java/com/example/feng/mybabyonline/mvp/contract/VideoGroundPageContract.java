/*
 * Declares a presenter that loads the category list in one call, and a view told of the list or
 * the error.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.VideoTypeInfo;

import java.util.List;

/**
 * The categories of the video square.
 */
public interface VideoGroundPageContract {

    interface View extends BaseView {
        void getDataSuccess(List<VideoTypeInfo> videoTypeInfoList);

        void getDataFaild(String error);
    }

    interface Presenter {
        void initData();

        void getData();
    }
}
