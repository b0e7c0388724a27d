/*
 * Declares the steps of resetting a password: the presenter checks the phone, fetches and checks a
 * code, then resets, and the view is called back after each check and when a code arrives.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;

/**
 * Recovering a forgotten password.
 */
public interface GetBackPasswordContract {

    interface View extends BaseView {
        void showValidateCode(String validateCode);

        void validatePhoneSuccess(String phone);

        void validateVlidateCodeSuccess();
    }

    interface Presenter {
        void initData();

        void getValidateCode(String phone);

        void validatePhone(String phone);

        void validateValidateCode(String phone, String validateCode);

        void getBackPassword(String validateCode, String phone);
    }
}
