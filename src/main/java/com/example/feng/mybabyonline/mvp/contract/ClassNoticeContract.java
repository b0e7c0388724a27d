/*
 * Declares the two sides of the notice list screen: the presenter is asked to load, and the view
 * is told how each load went.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.NoticeInfo;

import java.util.List;

/**
 * The notices of the default baby's class.
 */
public interface ClassNoticeContract {

    interface View extends BaseView {
        void refreshSuccess(List<NoticeInfo> noticeInfos);

        void loadMoreSuccess(List<NoticeInfo> noticeInfos);

        void refreshFaild(String error);

        void loadMoreFaild(String error);
    }

    interface Presenter {
        void initData();

        /**
         * The flag picks which pair of view callbacks answers: the refresh pair for true, the
         * load-more pair for false.
         */
        void getData(boolean isRefresh);

        void getClassId(BabyInfo babyInfo);
    }
}
