/*
 * Declares the "me" screen: the presenter loads user data, changes the head image and name, opens
 * linked pages and resolves the baby's class and school, while the view redraws the header or
 * reports an error.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassInfo;

/**
 * The "me" page.
 */
public interface UserContract {

    interface View extends BaseView {
        void refreshSuccess();

        void showHeadImage(String image);

        void showName(String name);

        void refreshFaild(String error);
    }

    interface Presenter {
        void initData();

        void getData();

        void uploadUserHeadImage(String image);

        void updateUserHeadImage(String icon);

        void updateUserHeadName(String name);

        void loadBabyControl();

        void loadSchoolControl();

        void loadMailbox();

        void loadSetting();

        /**
         * These three take a baby, a class id and a class in turn, so each lookup's result can
         * feed the next one.
         */
        void getClassId(BabyInfo babyInfo);

        void getClassInfo(String classId);

        void getSchoolInfo(ClassInfo classInfo);
    }
}
