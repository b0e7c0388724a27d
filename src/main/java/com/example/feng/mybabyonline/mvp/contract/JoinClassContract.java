/*
 * Declares a presenter that sends a join request for a chosen class and school with a phone
 * number; the view adds nothing beyond BaseView.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;

/**
 * Sending a request to join a class.
 */
public interface JoinClassContract {

    interface View extends BaseView {
    }

    interface Presenter {
        void initData();

        void joinClass(ClassInfo classInfo, SchoolInfo schoolInfo, String phone);
    }
}
