/*
 * Runs the find-password screen's server calls for checking the phone and for SMS codes.
 * validatePhone posts the phone to a uniqueness check: a success shows that the phone is not
 * registered, while error code 101 is the one result that calls validatePhoneSuccess.
 * getValidateCode asks the server to send a code and hands the response text to showValidateCode.
 * validateValidateCode submits phone and code and calls validateVlidateCodeSuccess on success. All
 * three post form params to paths under Constants.serverUrl(), and the two SMS calls send type
 * "1". initData and getBackPassword have empty bodies.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.mvp.contract.GetBackPasswordContract;
import com.example.feng.mybabyonline.ui.init.GetBackPasswordActivity;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class GetBackPasswordPresenter implements GetBackPasswordContract.Presenter {
    /**
     * Serves both as the view and as the context for the network check.
     */
    private GetBackPasswordActivity activity;
    public GetBackPasswordPresenter(GetBackPasswordActivity activity){
        this.activity = activity;

    }

    @Override
    public void initData() {

    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    @Override
    public void getValidateCode(String phone) {
        if(NetUtil.isConnected(activity)){
            // An empty phone is stopped here with a snackbar and no request is sent.
            if(MyCommonUtil.isEmpty(phone)){
                activity.showSnackBar(activity.getString(R.string.error_account_empty));
            }else {
                if(activity==null)
                    return;
                activity.showProgress("正在获取验证码...");
                // Sent as form params on a full URL, not as a JSON body with a request code like
                // the other presenters here.
                OkGo.post(Constants.serverUrl() + "api/phoneMessage/sendMessageForPhone")
                        .tag(activity.getTagName())
                        .params("phone",phone)
                        .params("type","1")
                        .execute(new MyCallback<String>(activity) {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                if(activity==null)
                                    return;
                                activity.stopProgress();
                                // The raw response text is handed to the activity unchanged.
                                activity.showValidateCode(s);
                            }
                        });
            }
        }else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }

    /**
     * 验证手机号
     *
     * @param phone 手机号
     */
    @Override
    public void validatePhone(final String phone) {
        if(NetUtil.isConnected(activity)){
            activity.showProgress();
            OkGo.post(Constants.serverUrl() + "api/parents/onlyForPhone")
                    .tag(activity.getTagName())
                    .params("phone",phone)
                    .execute(new MyCallback<String>(activity) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if(activity==null)
                                return;
                            activity.showSnackBar("该手机未注册过");
                        }

                        @Override
                        public void onMyError(int code, String errorMsg) {
                            if(activity==null)
                                return;
                           // Code 101 is the only error that moves the flow forward; any other
                           // code just shows the server's message.
                           if(code==101){
                               activity.validatePhoneSuccess(phone);
                           }else {
                               activity.showSnackBar(errorMsg);
                           }
                        }
                    });
        }else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }

    /**
     * 验证验证码
     *
     * @param phone        手机号
     * @param validateCode 验证码
     */
    @Override
    public void validateValidateCode(String phone, String validateCode) {
        if(NetUtil.isConnected(activity)){
            activity.showProgress();
            // Sends type "1", matching the type used when the code was requested in
            // getValidateCode.
            OkGo.post(Constants.serverUrl() + "api/phoneMessage/validateCodeForPhone")
                    .tag(activity.getTagName())
                    .params("type","1")
                    .params("phone",phone)
                    .params("code",validateCode)
                    .execute(new MyCallback<String>(activity) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if(activity==null)
                                return;
                            // Only success is handled here; no onMyError is overridden, so
                            // failures get MyCallback's handling.
                            activity.validateVlidateCodeSuccess();
                        }
                    });
        }else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }

    /**
     * 找回密码
     * @param validateCode 验证码
     * @param phone 手机号
     */
    @Override
    public void getBackPassword(String validateCode, String phone) {

    }


}
