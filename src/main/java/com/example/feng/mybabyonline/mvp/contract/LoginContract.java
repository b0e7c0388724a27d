/*
 * Declares the login screen: the presenter logs in, fetches the default baby and handles the
 * sign-up and forgotten-password links, while the view fills in saved credentials and updates the
 * code widget.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;

/**
 * Logging in.
 */
public interface LoginContract {

    interface View extends BaseView {
        void show(String userName, String password);

        void changeCodeViewStatus(String code);
    }

    interface Presenter {
        void initData();

        void login(String account, String password, String code);

        void getDefaultBaby();

        void loadSign();

        void loadForgetPassword();
    }
}
