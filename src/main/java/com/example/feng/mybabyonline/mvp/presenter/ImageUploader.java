package com.example.feng.mybabyonline.mvp.presenter;

import android.text.TextUtils;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.mvp.contract.SendClassNewsContract;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Uploads the pictures of a post (or a square video) one after another; when all are stored,
 * their stored names joined with "," go to the screen's uploadImagesSuccess.
 */
public class ImageUploader<A extends BaseActivity & SendClassNewsContract.View> {

    private final A activity;
    private final String path;
    private final String field;

    /**
     * @param path  the upload address under the server, e.g. "api/gradeGroup/uploadGradeGroup"
     * @param field the multipart field of the picture
     */
    public ImageUploader(A activity, String path, String field) {
        this.activity = activity;
        this.path = path;
        this.field = field;
    }

    public void upload(List<ImageItem> imageItems) {
        if (!NetUtil.isConnected(activity)) {
            activity.showSnackBar(activity.getString(R.string.error_net));
            return;
        }
        activity.showProgress("上传中");
        uploadImage(imageItems, 0, new ArrayList<String>());
    }

    private void uploadImage(final List<ImageItem> imageItems, final int index, final List<String> names) {
        if (index >= imageItems.size()) {
            activity.stopProgress();
            activity.uploadImagesSuccess(TextUtils.join(",", names));
            return;
        }
        activity.updateProgress("上传中 " + (index + 1) + "/" + imageItems.size());
        OkGo.<String>post(Constants.serverUrl() + path)
                .tag(activity.getTagName())
                .params(field, new File(imageItems.get(index).path))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is the stored file name; an empty body means it was not stored.
                        if (MyCommonUtil.isEmpty(s)) {
                            activity.stopProgress();
                            activity.showShortToast(R.string.error_other);
                        } else {
                            names.add(s);
                            uploadImage(imageItems, index + 1, names);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        activity.stopProgress();
                        activity.showSnackBar("上传失败");
                    }
                });
    }
}
