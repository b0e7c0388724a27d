/*
 * Declares a presenter that searches schools by name and handles a pick, and a view that receives
 * the whole result list or an error.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.SchoolInfo;

import java.util.List;

/**
 * Choosing a school of a city.
 */
public interface SchoolListContract {

    interface View extends BaseView {
        void refreshSuccess(List<SchoolInfo> schoolInfos);

        void refreshFaild(String error);
    }

    interface Presenter {
        void initData();

        void getData(String schoolName);

        void selectClick(SchoolInfo schoolInfo, int position);
    }
}
