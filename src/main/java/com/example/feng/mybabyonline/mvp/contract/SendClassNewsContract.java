package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Publishing a text with pictures: a growth record or a class news post.
 */
public interface SendClassNewsContract {

    interface View extends BaseView {
        void uploadImagesSuccess(String images);
    }

    interface Presenter {
        void initData();

        void sendRecord(String content, String images, int permission);

        void uploadImages(List<ImageItem> imageItems);
    }
}
