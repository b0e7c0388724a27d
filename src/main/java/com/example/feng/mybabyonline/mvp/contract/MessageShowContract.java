/*
 * Declares the one-mail screen: the presenter gets the mail list and marks or removes an entry,
 * and each success reaches the view with the entry and its position.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.MessageInfo;

import java.util.List;

/**
 * Showing one mail.
 */
public interface MessageShowContract {

    interface View extends BaseView {
        void getDataSuccess(List<MessageInfo> messageList);

        void readSuccess(MessageInfo messageInfo, int position);

        void deleteSuccess(MessageInfo messageInfo, int position);
    }

    interface Presenter {
        void initData();

        void getData();

        void read(MessageInfo messageInfo, int position);

        void delete(MessageInfo messageInfo, int position);
    }
}
