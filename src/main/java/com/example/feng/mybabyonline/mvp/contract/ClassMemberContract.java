/*
 * Pairs the class member screen with its presenter. getClassId takes a baby, getData loads the
 * class, and the view receives the class together with its member list, or an error text.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.ClassMemberInfo;

import java.util.List;

/**
 * The teachers and children of the default baby's class.
 */
public interface ClassMemberContract {

    interface View extends BaseView {
        void refreshSuccess(ClassInfo classInfo, List<ClassMemberInfo> classMemberInfos);

        void refreshFaild(String error);
    }

    interface Presenter {
        void initData();

        void getData();

        void deleteClick(ClassMemberInfo data, int position);

        void getClassId(BabyInfo babyInfo);
    }
}
