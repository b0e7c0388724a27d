/*
 * Declares how the record timeline and its presenter talk: the presenter pages records in, handles
 * taps on an image, a checkbox or a delete button, and uploads or sets the page background; the
 * view gets page results, deletions and an image address to show.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.RecordInfo;

import java.util.List;

/**
 * The growth record timeline.
 */
public interface RecordContract {

    interface View extends BaseView {
        void refreshSuccess(List<RecordInfo> recordInfoList);

        void loadMoreSuccess(List<RecordInfo> recordInfoList);

        void deleteSuccess(RecordInfo recordInfo, int position);

        void refreshFaild(String error);

        void loadMoreFaild(String error);

        void showImage(String url);
    }

    interface Presenter {
        void initData();

        void getData(boolean isRefresh);

        void imageClick(RecordInfo recordInfo, int position);

        void CheckboxClick(RecordInfo recordInfo, int position, String ids);

        void deleteClick(RecordInfo recordInfo, int position);

        void uploadBgImage(String path);

        void updateBgImage(String path);
    }
}
