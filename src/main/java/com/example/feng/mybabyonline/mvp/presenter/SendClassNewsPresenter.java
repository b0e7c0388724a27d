package com.example.feng.mybabyonline.mvp.presenter;


import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.ui.classes.ClassNewsFragment;
import com.example.feng.mybabyonline.ui.classes.SendClassNewsActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts class news: uploads its pictures, then sends the post to the class. A post that is on
 * the server is announced on RxBus code ClassNewsFragment.CODE_NEWS_SENT, and the screen closes.
 */
public class SendClassNewsPresenter {

    private SendClassNewsActivity activity;

    public SendClassNewsPresenter(SendClassNewsActivity activity) {
        this.activity = activity;
    }

    /**
     * Uploads the pictures one after another; when all are stored, their stored names joined
     * with "," go to the activity's uploadImagesSuccess.
     */
    public void uploadImages(List<ImageItem> imageItems) {
        new ImageUploader<>(activity, "api/gradeGroup/uploadGradeGroup", "gradeGroupImage").upload(imageItems);
    }

    /**
     * Sends the post with requestCode ADD_GRADE_GROUP; images is null or the stored picture
     * names joined with ",".
     */
    public void sendClassNews(String info, String images, String gradeId) {
        if (!NetUtil.isConnected(activity)) {
            activity.showSnackBar(activity.getString(R.string.error_net));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject news = new JSONObject();
        try {
            news.put("gradeId", gradeId);
            news.put("info", info);
            news.put("imageAddress", MyCommonUtil.getTextString(images));
            jsonObject.put("requestCode", "ADD_GRADE_GROUP");
            jsonObject.put("object", news.toString());
        } catch (Exception e) {
            LogUtil.e("SendClassNewsPresenter.java", "sendClassNews-->>[info, grdeImages, gradeId]" + e);
        }
        activity.showProgress("发布中");
        OkGo.<String>post().tag(activity.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(activity) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                activity.stopProgress();
                activity.showShortToast("发布成功");
                RxBus.getDefault().postWithCode(ClassNewsFragment.CODE_NEWS_SENT, "发布成功");
                activity.finishActivity();
            }

            @Override
            public void onMyError(int code, String errorMsg) {
                activity.stopProgress();
                super.onMyError(code, errorMsg);
            }
        });
    }
}
