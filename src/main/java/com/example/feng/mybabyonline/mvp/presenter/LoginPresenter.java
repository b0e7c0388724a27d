/*
 * Drives the login screen: it refills saved credentials, posts the login form, and on success
 * chains further requests before opening the home screen. A successful login saves the user and
 * the login flag, then uploads the push client id when one exists, then fetches the default child,
 * and when that child's isOpen is 1 also fetches its school. Each step starts only from the
 * previous step's success callback. Later steps read the user back from PreferencesUtil, so the
 * save in the login callback must come before saveClientId and getSchoolInfo.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.ResultModle;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.LoginContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.example.feng.mybabyonline.ui.init.GetBackPasswordActivity;
import com.example.feng.mybabyonline.ui.init.LoginActivity;
import com.example.feng.mybabyonline.ui.init.SignActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements LoginContract.Presenter {
    /**
     * The view this presenter calls for every toast, progress and navigation step; its tag name is
     * also the OkGo tag on the login, default child and school requests.
     */
    private LoginActivity activity;
    /**
     * Instance used for the remember-password flag and the default child; the stored user is read
     * and written through static PreferencesUtil methods instead.
     */
    private PreferencesUtil preferencesUtil;
    /**
     * Set only by initData for refilling the form; the login callback saves its own local User and
     * does not update this field.
     */
    private User user;

    public LoginPresenter(LoginActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        // Any failure, such as a null stored user making getPhone throw, is caught and logged,
        // leaving the form as it was.
        try {
            user = PreferencesUtil.getUser();
            // The phone is filled first with an empty password, and the second show call replaces
            // both only when remember-password is on, so the stored password appears only in that
            // case.
            activity.show(MyCommonUtil.getTextString(user.getPhone()), "");
            if (preferencesUtil.getIsRememberPassword()) {
                activity.show(MyCommonUtil.getTextString(user.getPhone()), MyCommonUtil.getTextString(user.getPassword()));
            }
        } catch (Exception e) {
            LogUtil.e("LoginPresenter.java", "initData(行数：35)-->>[]" + e);
        }
    }

    @Override
    public void login(String account, String password, String code) {
        // The build fingerprint is sent as the macImei parameter; when the reply carries code 107
        // the view switches to code entry, and the entered code is sent on the next login call.
        String fingerprint = Build.FINGERPRINT;
        Log.i("Build.FINGERPRINT", fingerprint);
        if (NetUtil.isConnected(activity)) {
            activity.showProgress("登录中");
            PostRequest request = OkGo.post(Constants.serverUrl() + "api/parents/login")
                    .tag(activity.getTagName())
                    .params("phone", account).params("password", password)
                    .params("macImei", fingerprint);
            // messageCode is added only when a code was entered, so a first attempt carries phone,
            // password and macImei only.
            if (!TextUtils.isEmpty(code)) {
                request.params("messageCode", code);
            }
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (!TextUtils.isEmpty(s)) {
                        ResultModle<User> resultModle = new ResultModle<>();
                        try {
                            // Only keys present in the reply are copied, so a missing result_code
                            // keeps whatever value ResultModle starts with.
                            resultModle = parseResultModle(s, resultModle);
                            // Codes 107, 1, 105, 104, 103 and 102 each end the flow with a toast,
                            // and 107 also hands result_desc to the view to show the code field.
                            // Any other code falls through to the data checks below, so success is
                            // decided by result_data rather than by one particular code.
                            if (resultModle.result_code == 107) {
                                activity.stopProgress();
                                activity.showShortToast("您的登录设备发生改变，需要重新验证登录,验证码已经发送");
                                activity.changeCodeViewStatus(resultModle.result_desc);
                            } else if (resultModle.result_code == 1) {
                                activity.stopProgress();
                                activity.showShortToast("登录失败");
                            } else if (resultModle.result_code == 105) {
                                activity.stopProgress();
                                activity.showShortToast("验证码错误");
                            } else if (resultModle.result_code == 104) {
                                activity.stopProgress();
                                activity.showShortToast("用户名或密码错误");
                            } else if (resultModle.result_code == 103) {
                                activity.stopProgress();
                                activity.showShortToast("账号无效被冻结");
                            } else if (resultModle.result_code == 102) {
                                activity.stopProgress();
                                activity.showShortToast("账号不存在");
                            } else if (resultModle.result_data == null || TextUtils.isEmpty(resultModle.result_data.toString())) {
                                activity.stopProgress();
                                activity.showShortToast(resultModle.result_desc);
                            } else {
                                // The typed phone and password overwrite the parsed values so
                                // initData can refill the form later, and the login flag is set
                                // before any follow-up request runs.
                                User user = new Gson().fromJson(resultModle.result_data.toString(), User.class);
                                if (activity != null) {
                                    user.setPhone(account);
                                    user.setPassword(password);
                                    PreferencesUtil.saveUser(user);
                                    PreferencesUtil.setLoginStatus(true);
                                    // A non-empty push client id is uploaded first and the default
                                    // child is fetched only after that upload succeeds; with no
                                    // client id the child is fetched straight away.
                                    String clientid = PushManager.getInstance().getClientid(activity);
                                    if (!TextUtils.isEmpty(clientid))
                                        saveClientId(clientid);
                                    else
                                        getDefaultBaby();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while parsing, including malformed JSON or a User that
                            // Gson cannot build, stops the progress and shows the generic error.
                            e.printStackTrace();
                            activity.stopProgress();
                            activity.showShortToast(R.string.error_other);
                        }
                    } else {
                        activity.stopProgress();
                        activity.showShortToast(R.string.error_other);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A network failure on the login request shows a snackbar and does not
                    // continue the chain.
                    activity.showSnackBar(activity.getString(R.string.error_net));
                }
            });
        } else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }

    /**
     * Copies result_code as an int and result_data and result_desc as strings into the given
     * model, skipping absent keys; result_data is therefore a JSON string that callers parse
     * again. An empty input returns null instead of the model, and invalid JSON or a non-integer
     * result_code throws JSONException.
     */
    public ResultModle parseResultModle(String json, ResultModle resultModle) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            resultModle = null;
        } else {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("result_code"))
                resultModle.result_code = jsonObject.getInt("result_code");
            if (jsonObject.has("result_data"))
                resultModle.result_data = jsonObject.getString("result_data");
            if (jsonObject.has("result_desc"))
                resultModle.result_desc = jsonObject.getString("result_desc");
        }
        return resultModle;
    }

    /**
     * Uploads the push client id for the stored user with userType 1 and phoneType "2"; a
     * JSONException while building the body skips the request, so the login flow stops there.
     */
    private void saveClientId(final String clientid) {
        try {
            User user = PreferencesUtil.getUser();
            JSONObject js = new JSONObject();
            js.put("requestCode", "SAVE_CLIENT_ID");
            js.put("userId", user.getId());
            js.put("userType", 1);
            js.put("phoneType", "2");
            js.put("clientId", clientid);
            OkGo.post().upJson(js).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // Only a successful upload continues to the default child; on error the
                    // snackbar is shown and the chain stops.
                    Log.i("TTT", "clientid上传成功" + clientid);
                    getDefaultBaby();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    activity.showSnackBar(activity.getString(R.string.error_net));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getDefaultBaby() {
        if (NetUtil.isConnected(activity)) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "DEFAULT_CHILD");
            } catch (Exception e) {
                LogUtil.e("LoginPresenter.java", "login(行数：70)-->>[userName, password]" + e);
            }
            // Relabels the progress started in login rather than opening a new one.
            activity.updateProgress("获取信息中");
            OkGo.post().tag(activity.getTagName()).upJson(jsonObject)
                    .execute(new MyCallback<ParentRelationtBean>(activity) {

                @Override
                public void onSuccess(final ParentRelationtBean relationtBean, Call call, Response response) {
                    if (activity != null) {
                        if (relationtBean == null) {
                            preferencesUtil.saveDefaultBaby(null);
                            activity.openActivity(HomeActivity.class);
                            activity.finishActivity();
                        } else {
                            BabyInfo child = relationtBean.getChild();
                            preferencesUtil.saveDefaultBaby(child);
                            if (child != null) {
                                // Only isOpen equal to 1 triggers the school lookup; 0 or any
                                // other value skips it.
                                if (child.getIsOpen() == 1) {
                                    getSchoolInfo(child.getId());
                                } else {
                                    activity.openActivity(HomeActivity.class);
                                    activity.finishActivity();
                                }
                            } else {
                                activity.openActivity(HomeActivity.class);
                                activity.finishActivity();
                            }
                        }

                    }
                }

            });
        } else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }


    /**
     * Looks up the school for the given child id and stores its id on the saved user before going
     * home, so later screens read schoolId from PreferencesUtil. A null school keeps the user on
     * the login screen with the generic error.
     */
    public void getSchoolInfo(int childId) {
        if (NetUtil.isConnected(activity)) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_SCHOOL_BY_CHILDID");
                jsonObject.put("childId", childId);
            } catch (Exception e) {
                LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
            }
            OkGo.post().tag(activity.getTagName()).upJson(jsonObject)
                    .execute(new MyCallback<SchoolInfo>(activity) {

                @Override
                public void onSuccess(SchoolInfo schoolInfo, Call call, Response response) {
                    if (activity != null) {
                        if (schoolInfo != null) {
                            activity.stopProgress();
                            User user = PreferencesUtil.getUser();
                            // The user is re-read from PreferencesUtil rather than reused, so the
                            // phone, password and id saved at login are kept and only schoolId
                            // changes.
                            user.setSchoolId(schoolInfo.getId());
                            PreferencesUtil.saveUser(user);
                            activity.openActivity(HomeActivity.class);
                            activity.finishActivity();
                        } else {
                            activity.stopProgress();
                            activity.showShortToast(R.string.error_other);
                        }
                    }
                }

                @Override
                public void onMyError(int code, String errorMsg) {
                    // Server errors stop the progress and show the error code and message joined
                    // into one toast.
                    if (activity != null) {
                        activity.stopProgress();
                        activity.showShortToast("错误代码：" + code + "," + errorMsg);
                    }
                }
            });

        } else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }

    @Override
    public void loadSign() {
        // Registration and password recovery only open their screens; no presenter state changes.
        activity.openActivity(SignActivity.class);
    }

    @Override
    public void loadForgetPassword() {
        activity.openActivity(GetBackPasswordActivity.class);
    }
}
