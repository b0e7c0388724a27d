/*
 * Pairs the teacher address book screen with its presenter: getData loads the teacher list, and
 * the view receives either that list or an error text.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.TeacherInfo;

import java.util.List;

/**
 * The teachers of the default baby's class.
 */
public interface AddressBookContract {

    interface View extends BaseView {
        void refreshSuccess(List<TeacherInfo> teacherInfos);

        void refreshFaild(String error);
    }

    interface Presenter {
        void initData();

        void getData();
    }
}
