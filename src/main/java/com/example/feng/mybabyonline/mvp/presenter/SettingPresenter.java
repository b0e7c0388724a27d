/*
 * Backs the settings screen: initData shows the stored user or closes the screen when no one is
 * logged in, and the other methods handle update checks, logout, the remember-password flag, and
 * nickname and avatar changes. Profile changes are sent as UPDATE_PARENTS JSON posts, and the User
 * in preferences is updated and the screen refreshed only on success. The avatar change is two
 * requests under one progress dialog: a multipart upload answered with a file name, then
 * UPDATE_PARENTS with that name. User and login status go through static PreferencesUtil calls,
 * while the instance kept here reads and writes the remember-password choice.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import android.content.Intent;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.SettingContract;
import com.example.feng.mybabyonline.support.update.MyCPCheckUpdateCallback;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.init.LoginActivity;
import com.example.feng.mybabyonline.ui.init.SettingActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * SettingActivity 的Presenter层
 * Avatar and nickname go to the server the same way as on the "me" page (UserPresenter).
 */
public class SettingPresenter implements SettingContract.Presenter {
    /**
     * The screen this presenter drives and reports to; every request is tagged with its tag name.
     */
    private SettingActivity activity;
    private PreferencesUtil preferencesUtil;

    public SettingPresenter(SettingActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        // A missing user or an empty id counts as a lost login, so the toast shows and the screen
        // closes before any info is shown.
        User user = PreferencesUtil.getUser();
        if (user == null || MyCommonUtil.isEmpty(user.getId())) {
            activity.showShortToast(R.string.error_login_out_time);
            activity.finishActivity();
        } else {
            activity.showInfo(user);
        }
    }

    /**
     * "No update" shows "当前已是最新版本".
     */
    @Override
    public void checkUpdate() {
        BDAutoUpdateSDK.cpUpdateCheck(activity, new MyCPCheckUpdateCallback(activity, true));
    }

    /**
     * Clears the stored login (the phone and password stay for the login form) and goes back to
     * LoginActivity with every other screen closed. clearSp wipes the whole file, so the
     * remember-password choice is written back afterwards.
     */
    @Override
    public void logout() {
        boolean isRememberPassword = preferencesUtil.getIsRememberPassword();
        PreferencesUtil.clearSp();
        preferencesUtil.setIsRememberPassword(isRememberPassword);
        // Set explicitly after the wipe, so the stored status reads logged out.
        PreferencesUtil.setLoginStatus(false);
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen leaves
        // the app instead of returning to pages of the logged-out user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishActivity();
    }

    /**
     * LoginPresenter.initData reads this to decide whether the password is filled in.
     */
    @Override
    public void setIsRememberPassword(boolean isRememberPassword) {
        preferencesUtil.setIsRememberPassword(isRememberPassword);
    }

    @Override
    public void updateUserHeadName(final String name) {
        if (NetUtil.isConnected(activity)) {
            activity.showProgress("修改中");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "UPDATE_PARENTS");
//                0:头像icon    1:用户名字
                jsonObject.put("type", 1);
                // Only name is sent with type 1; the avatar call sends icon with type 0 instead.
                jsonObject.put("name", name);
            } catch (Exception e) {
                LogUtil.e("SettingPresenter.java", "updateUserHeadName-->>[name]" + e);
            }
            OkGo.<String>post()
                    .tag(activity.getTagName())
                    .upJson(jsonObject)
                    .execute(new MyCallback<String>(activity) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            activity.stopProgress();
                            // The stored User changes only after the server accepts the name, so a
                            // failed request leaves the local copy and the screen as they were.
                            User user = PreferencesUtil.getUser();
                            user.setUserName(name);
                            PreferencesUtil.saveUser(user);
                            activity.showName(name);
                        }
                    });
        } else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }

    /**
     * Uploads the picked image; the answer is the stored file name, which UPDATE_PARENTS then
     * sets as the avatar.
     */
    @Override
    public void uploadUserHeadImage(String path) {
        if (NetUtil.isConnected(activity)) {
            activity.showProgress("图片上传中");
            // Multipart upload under the field "parents"; the body is read as a plain string
            // rather than through MyCallback because it is just a file name.
            OkGo.<String>post(Constants.serverUrl() + "api/parents/uploadParentsForPhone")
                    .tag(activity.getTagName())
                    .params("parents", new File(path))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // An empty body means nothing was stored, so the chain stops here and
                            // UPDATE_PARENTS is never sent.
                            if (MyCommonUtil.isEmpty(s)) {
                                activity.stopProgress();
                                activity.showShortToast(R.string.error_other);
                            } else {
                                // The progress dialog stays open; updateUserHeadImage relabels it
                                // and closes it on success.
                                updateUserHeadImage(s);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            activity.stopProgress();
                            activity.showShortToast(R.string.error_other);
                        }
                    });
        } else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }

    /**
     * Second step of the avatar change, called only with a non-empty stored file name from
     * uploadUserHeadImage.
     */
    private void updateUserHeadImage(final String icon) {
        // Relabels the dialog opened by the upload instead of opening another one.
        activity.updateProgress("修改中");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "UPDATE_PARENTS");
            jsonObject.put("type", 0);
            jsonObject.put("icon", icon);
        } catch (Exception e) {
            LogUtil.e("SettingPresenter.java", "updateUserHeadImage-->>[icon]" + e);
        }
        OkGo.<String>post()
                .tag(activity.getTagName())
                .upJson(jsonObject)
                .execute(new MyCallback<String>(activity) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        activity.stopProgress();
                        User user = PreferencesUtil.getUser();
                        // Only the bare file name is stored, as the server returned it.
                        user.setUserIcon(icon);
                        PreferencesUtil.saveUser(user);
                        activity.showHeadImage(icon);
                    }
                });
    }
}
