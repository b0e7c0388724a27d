/*
 * Declares a presenter that sends a titled message to the chosen teachers, and a view told once
 * the send succeeds.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.TeacherInfo;

import java.util.List;

/**
 * Sending a mail to teachers.
 */
public interface MessageSendContract {

    interface View extends BaseView {
        void replySuccess();
    }

    interface Presenter {
        void initData();

        void reply(String title, String content, List<TeacherInfo> selectUserList);
    }
}
