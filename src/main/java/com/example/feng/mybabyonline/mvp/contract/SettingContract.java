/*
 * Declares the settings screen: the presenter checks for updates, logs out, stores the
 * remember-password choice and changes the user's name or head image, and the view redraws the
 * shown user details.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.User;

/**
 * The settings page.
 */
public interface SettingContract {

    interface View extends BaseView {
        void showInfo(User user);

        void showHeadImage(String image);

        void showName(String name);

        void update();
    }

    interface Presenter {
        void initData();

        void checkUpdate();

        void logout();

        void setIsRememberPassword(boolean isRememberPassword);

        void updateUserHeadName(String name);

        void uploadUserHeadImage(String path);
    }
}
