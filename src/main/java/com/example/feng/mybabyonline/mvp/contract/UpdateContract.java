/*
 * Declares the baby editor: the presenter loads a baby by parent id, uploads a head image and
 * saves the edited fields, and the view receives the loaded baby and the uploaded image's address.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.BabyInfo;

/**
 * Editing a baby.
 */
public interface UpdateContract {

    interface View extends BaseView {
        void uploadSuccess(String url);

        void getBabyInfoSuccess(BabyInfo babyInfo);
    }

    interface Presenter {
        void initData();

        void getBabyInfo(long parentsId);

        void updateBaby(String userIcon, String babyName, int babySex, String height, String weight, String birthDate, int type, String createDate, int id, BabyInfo babyInfo);

        void uploadBabyHeadImage(String path);
    }
}
