/*
 * Pairs the baby list screen with its presenter. The list arrives as parent-child relation records
 * rather than as babies, while the delete and default-switch answers return the affected baby and
 * its row position.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;

import java.util.List;

/**
 * The parent's babies: list, add, delete, switch the default one.
 */
public interface BabyListContract {

    interface View extends BaseView {
        void refreshSuccess(List<ParentRelationtBean> relationtBeans);

        void refreshFaild(String error);

        void deleteSuccess(BabyInfo babyInfo, int position);

        void changeSuccess(BabyInfo babyInfo, int position);
    }

    interface Presenter {
        void initData();

        void getData();

        void loadAddBaby();

        void deleteBaby(BabyInfo babyInfo, int position);

        void changeBaby(BabyInfo babyInfo, int position);
    }
}
