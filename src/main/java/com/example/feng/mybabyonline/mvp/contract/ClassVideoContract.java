/*
 * Declares how the class channel screen and its loader talk: the presenter loads the channel list
 * and looks up play addresses, and the view hears only whether a whole reload worked.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.VideoInfo;

import java.util.List;

/**
 * The live channels of the default baby's class.
 */
public interface ClassVideoContract {

    interface View extends BaseView {
        void refreshSuccess(List<VideoInfo> videos);

        void refreshFaild(String error);
    }

    interface Presenter {
        void initData();

        void getClassId(BabyInfo babyInfo);

        void getPlayUrl(VideoInfo videoInfo, int position, int time);

        void getData();
    }
}
