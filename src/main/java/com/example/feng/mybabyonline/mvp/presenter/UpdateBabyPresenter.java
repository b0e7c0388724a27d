/*
 * Backs the baby-editing screen: initData loads the logged-in user from preferences, and
 * updateBaby later sends that user's id as parentsId, so initData has to run first.
 * uploadBabyHeadImage posts a picture file and passes the server's reply string to the activity
 * through uploadSuccess. updateBaby sends the edited fields as a JSON request. On success it
 * copies them into the stored default baby when the ids match, broadcasts on RxBus and closes the
 * screen after a one-second timer. The network calls first check connectivity and otherwise show
 * the network-error snackbar.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import cn.nekocode.rxlifecycle.RxLifecycle;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.UpdateContract;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.user.UpdateBabyActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateBabyPresenter implements UpdateContract.Presenter {

    /**
     * Screen driven by this presenter; the network callbacks check it for null before reporting to
     * it.
     */
    private UpdateBabyActivity activity;
    private PreferencesUtil preferencesUtil;
    /**
     * Logged-in user read by initData; it stays null until initData runs, and its id is sent as
     * parentsId in updateBaby.
     */
    private User user;

    public UpdateBabyPresenter(UpdateBabyActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            // A missing user or an empty id means the login has expired, so the user is told and
            // the screen closes. An exception while reading preferences is only logged, and user
            // keeps its previous value.
            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                activity.showShortToast(R.string.error_login_out_time);
                activity.finishActivity();
            }
        } catch (Exception e) {
            LogUtil.e("UpdateBabyPresenter.java", "initData(行数：49)-->>[]" + e);
        }
    }

    @Override
    public void getBabyInfo(long parentsId) {

    }

    @Override
    public void updateBaby(final String userIcon, final String babyName, final int babySex, final String height
            , final String weight, final String birthDate, final int type, final String createDate, final int id,final BabyInfo babyInfo) {
        if (NetUtil.isConnected(activity)) {
            // The request has two layers: the inner object holds the baby fields and is stored in
            // the outer request as a JSON string under "object", next to the requestCode.
            JSONObject jsonObject = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                object.put("userIcon", userIcon);
                object.put("babyName", babyName);
                object.put("babySex", babySex);
                object.put("height", height);
                object.put("weight", weight);
                object.put("birthDate", birthDate);
                object.put("type", type);
                object.put("parentsId", user.getId());
                object.put("createDate", createDate);
                object.put("id", id);
                // These three values come from the passed BabyInfo rather than from the separate
                // parameters; growthBackground goes through getTextString first.
                object.put("growthBackground",MyCommonUtil.getTextString(babyInfo.getGrowthBackground()));
                object.put("statue",babyInfo.getStatue());
                object.put("isOpen",babyInfo.getIsOpen());
                jsonObject.put("requestCode", "ADD_CHILD");
                jsonObject.put("object", object.toString());
            } catch (Exception e) {
                LogUtil.e("UpdateBabyPresenter.java", "updateBaby(行数：88)-->>[userIcon, babyName, babySex, height, weight, birthDate, type, createDate, id]" + e);
            }
            activity.showProgress("更新中");
            // The request is tagged with the activity's tag name, the label OkGo uses to group
            // requests for cancellation.
            OkGo.<String>post().tag(activity.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(activity) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (activity == null) {
                        return;
                    }
                    try {
                        //更新默认宝宝
                        BabyInfo info = preferencesUtil.getDefaultBaby();
                        // The local copy is updated only when the edited baby is the stored
                        // default baby, so readers of the default baby see the new name, icon,
                        // sex, measurements and type. growthBackground, statue and isOpen are sent
                        // to the server but not copied here.
                        if (info.getId()==babyInfo.getId()){
                            info.setBirthDate(birthDate);
                            info.setBabyName(babyName);
                            info.setUserIcon(userIcon);
                            info.setBabySex(babySex);
                            info.setHeight(height);
                            info.setWeight(weight);
                            info.setType(type);
                            preferencesUtil.saveDefaultBaby(info);
                        }
                        // Broadcasts the change on RxBus under code 4 for any subscriber listening
                        // on that code.
                        RxBus.getDefault().postWithCode(4,"更新了");
                        // After a one-second timer the success message appears on the main thread
                        // and the screen finishes; the RxLifecycle binding ends the timer if the
                        // activity is destroyed first.
                        Flowable.timer(1, TimeUnit.SECONDS)
                                .compose(RxLifecycle.<Long>bind(activity).<Long>withFlowable())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(@NonNull Long aLong) throws Exception {
                                        if (activity != null) {
                                            activity.progressDialog.showSuccess("更新成功");
                                            activity.finishActivity();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        LogUtil.e("UpdateBabyPresenter.java", "onSuccess(行数：109)-->>[s, call, response]" + e);
                    }
                }

            });
        } else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }

    @Override
    public void uploadBabyHeadImage(String path) {
        if (NetUtil.isConnected(activity)) {
            if (null != activity) {
                activity.showProgress("开始上传");
            }

            // Sends the file at path as the multipart field childImage; the reply string is passed
            // unchanged to uploadSuccess.
            OkGo.<String>post(Constants.serverUrl() + "api/child/uploadChild")
                    .params("childImage", new File(path))
                    .execute(new StringCallback() {
                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            super.upProgress(currentSize, totalSize, progress, networkSpeed);
                            if (activity != null) {
                                // progress is a fraction from 0 to 1 and the cast truncates, so
                                // 0.457 becomes 45 and the label reads "45%".
                                int percent = (int) (progress * 100);
                                activity.updateProgress(percent + "%");
                            }
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (null != activity) {
                                activity.showSnackBar("头像上传成功");
                                activity.uploadSuccess(s);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (activity != null) {
                                activity.showSnackBar("上传失败");
                            }
                        }
                    });
        } else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }

    }

}
