/*
 * Pairs the add-baby screen with its presenter: the presenter uploads a head image and adds the
 * baby, and the view receives the uploaded image's URL back.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;

/**
 * Adding a baby.
 */
public interface AddBabyContract {

    interface View extends BaseView {
        void uploadSuccess(String url);
    }

    interface Presenter {
        void initData();

        void addBaby(String userIcon, String babyName, int babySex, String height, String weight, String birthDate, int type);

        void getDefaultBaby();

        void uploadBabyHeadImage(String file);
    }
}
