package com.example.feng.mybabyonline.mvp.presenter;


import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.SendClassNewsContract;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.record.SendRecordActivity;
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
 * Publishes a growth record of the default baby: uploads its pictures, then sends the record.
 * A published record is announced on RxBus code 11, which makes the timeline reload, and the
 * screen closes.
 */
public class SendRecordPresenter implements SendClassNewsContract.Presenter {

    private SendRecordActivity activity;
    private PreferencesUtil preferencesUtil;
    private User user;
    private BabyInfo babyInfo;

    public SendRecordPresenter(SendRecordActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    /**
     * Reads the user and the default baby whose record is written.
     */
    @Override
    public void initData() {
        try {
            user = PreferencesUtil.getUser();
            babyInfo = preferencesUtil.getDefaultBaby();
            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                activity.showShortToast(R.string.error_login_out_time);
            }
        } catch (Exception e) {
            LogUtil.e("SendRecordPresenter.java", "initData-->>[]" + e);
        }
    }

    /**
     * Uploads the pictures one after another; when all are stored, their stored names joined
     * with "," go to the activity's uploadImagesSuccess.
     */
    @Override
    public void uploadImages(List<ImageItem> imageItems) {
        new ImageUploader<>(activity, "api/childGrowth/uploadChildGrowth", "childGrowthImage").upload(imageItems);
    }

    /**
     * Sends the record with requestCode ADD_CHILD_GROWTH. images is null or the stored picture
     * names joined with ","; permission is the visibility, 0 private and 1 public, as a record's
     * isOpen.
     */
    @Override
    public void sendRecord(String content, String images, int permission) {
        if (!NetUtil.isConnected(activity)) {
            activity.showSnackBar(activity.getString(R.string.error_net));
            return;
        }
        if (babyInfo == null) {
            activity.showShortToast("您还没有添加孩子");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject record = new JSONObject();
        try {
            record.put("childId", babyInfo.getId());
            record.put("info", content);
            record.put("imageAddress", MyCommonUtil.getTextString(images));
            record.put("isOpen", permission);
            jsonObject.put("requestCode", "ADD_CHILD_GROWTH");
            jsonObject.put("object", record.toString());
        } catch (Exception e) {
            LogUtil.e("SendRecordPresenter.java", "sendRecord-->>[content, images, permission]" + e);
        }
        activity.showProgress("发布中");
        OkGo.<String>post().tag(activity.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(activity) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                activity.stopProgress();
                activity.showShortToast("发布成功");
                RxBus.getDefault().postWithCode(11, "发布成功");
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
