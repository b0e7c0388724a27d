/*
 * Pairs the class picker with its presenter: getData takes a class name text and returns classes
 * or an error, and selectClick hands over the chosen school, class and row.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;

import java.util.List;

/**
 * Choosing a class of a school.
 */
public interface ClassListContract {

    interface View extends BaseView {
        void refreshSuccess(List<ClassInfo> classInfos);

        void refreshFaild(String error);
    }

    interface Presenter {
        void initData();

        void getData(String className);

        void selectClick(SchoolInfo schoolInfo, ClassInfo classInfo, int position);
    }
}
