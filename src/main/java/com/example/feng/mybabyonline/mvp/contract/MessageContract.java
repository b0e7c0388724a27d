/*
 * Declares how the mailbox list and its presenter talk: the presenter pages mails in and marks or
 * removes single ones, and the view gets the outcome of each action.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.MessageInfo;

import java.util.List;

/**
 * The mailbox: list, read, delete.
 */
public interface MessageContract {

    interface View extends BaseView {
        void showShortToast(String msg);

        void showProgress(String msg);

        void refreshSuccess(List<MessageInfo> messageInfos);

        void loadMoreSuccess(List<MessageInfo> messageInfos);

        void refreshFaild(String error);

        void loadMoreFaild(String error);

        /**
         * The position given to read comes back here so the view can update that one row.
         */
        void readSuccess(MessageInfo messageInfo, int position);

        void deleteSuccess(MessageInfo messageInfo, int position);
    }

    interface Presenter {
        void initData();

        void getData(boolean isRefresh);

        void read(MessageInfo messageInfo, int position);

        void delete(MessageInfo messageInfo, int position);
    }
}
