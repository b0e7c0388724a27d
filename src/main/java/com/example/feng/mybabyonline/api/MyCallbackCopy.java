/*
 * Converts replies whose JSON envelope holds result_code, result_data, result_desc and optionally
 * pageResult into the payload type T declared on a subclass. convertSuccess treats a TIMEOUT
 * session header or HTTP 403 as an expired login, starts a background re-login and fails with
 * status 403. Otherwise parseResultModle fills a ResultModle with result_data as raw JSON text.
 * Codes 0 and 101 both return that text parsed into T, and most other codes throw an OkGoException
 * with a user-facing message. onError turns those exceptions and transport failures into either a
 * re-login or a code and message for onMyError's snackbar.
 */
package com.example.feng.mybabyonline.api;

import android.os.Build;
import android.text.TextUtils;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.exception.OkGoException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyCallbackCopy<T> extends AbsCallback<T> {
    private BaseView baseView;

    public MyCallbackCopy() {
    }

    /**
     * A timeout is treated as a possibly stale session, so a re-login starts and no message is
     * shown.
     */
    @Override
    public void onTimeOut() {
        loginAgain();
    }

    public MyCallbackCopy(BaseView baseView) {
        this.baseView = baseView;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        Object data = null;
        ResultModle<T> resultModle = new ResultModle<T>();
        // Stays -1 when the body lacks result_code, which then falls to the default case as an
        // unknown error.
        resultModle.result_code = -1;
        // OkHttp bodies can be read only once, so this string is the only copy of the reply.
        String responseData = response.body().string();
        String sessionStatus = response.header("SESSIONSTATUS");
        // The re-login is asynchronous, so this request still fails with 403 and only later calls
        // can use the new session.
        if ("TIMEOUT".equals(sessionStatus) || response.code() == 403) {
            loginAgain();
            throw OkGoException.INSTANCE(403, "登录已过期，请重试");
        } else {
            ResultModle resultModleTemp = parseResultModle(responseData, resultModle);
            Type genType = getClass().getGenericSuperclass();
            // For MyCallbackCopy<User> this yields User; a subclass without a type argument makes
            // the cast fail.
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            if (null == resultModleTemp) {
                response.close();
                throw OkGoException.INSTANCE(1008, "类转换错误");
            }
            resultModle = resultModleTemp;
            // 根据不同的响应代码，判定请求是否有效：
            int code = resultModle.result_code;
            switch (code) {
                case 0:
                    // Example: result_data {"id":5} was stored as the text {"id":5} and Gson
                    // parses it into T. When T is String the text is returned unchanged, and
                    // without result_data the result is null.
                    if (null != resultModle.result_data && type != String.class) {
                        T parsed = new Gson().fromJson(resultModle.result_data.toString(), type);
                        resultModle.result_data = parsed;
                    } else {
                        resultModle.result_desc = "ResultModle's data is null";
                    }
                    response.close();
                    data = resultModle.result_data;
                    break;
                case 1:
                    response.close();
                    throw OkGoException.INSTANCE(code, "服务器繁忙，请稍后再试");
                // Code 101 is delivered as a success, with its data converted exactly as for code
                // 0.
                case 101:
                    if (null != resultModle.result_data && type != String.class) {
                        T parsed = new Gson().fromJson(resultModle.result_data.toString(), type);
                        resultModle.result_data = parsed;
                    } else {
                        resultModle.result_desc = "ResultModle's data is null";
                    }
                    data = resultModle.result_data;
                    break;
                case 102:
                    response.close();
                    throw OkGoException.INSTANCE(code, "账号不存在");
                case 103:
                    response.close();
                    throw OkGoException.INSTANCE(code, "账号无效被冻结");
                case 104:
                    response.close();
                    throw OkGoException.INSTANCE(code, "用户名或密码错误");
                case 105:
                    response.close();
                    throw OkGoException.INSTANCE(code, "验证码错误");
                case 106:
                    response.close();
                    throw OkGoException.INSTANCE(code, "手机号码有误，请检查");
                // Code 107 also succeeds, but data was never assigned, so the caller receives
                // null.
                case 107:
                    if (null != resultModle.result_data && type != String.class) {
                        response.close();
                    }
                    break;
                case 108:
                    if (null != resultModle.result_data && type != String.class) {
                        response.close();
                    }
                    // Code 108 reports the server's own result_desc instead of a fixed message.
                    throw OkGoException.INSTANCE(code, resultModle.result_desc);
                case 302:
                    response.close();
                    throw OkGoException.INSTANCE(code, "播放已经结束");
                default:
                    response.close();
                    throw OkGoException.INSTANCE(code, "未知异常");
            }
        }
        return (T) data;
    }

    /**
     * Posts the stored phone and password, with the device build fingerprint as macImei, to the
     * login endpoint. The reply is ignored.
     */
    private void loginAgain() {
        User user = PreferencesUtil.getUser();
        OkGo.post(Constants.serverUrl() + "api/parents/login")
                .params("phone", user.getPhone())
                .params("macImei", Build.FINGERPRINT)
                .params("password", user.getPassword())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                    }
                });

    }

    /**
     * Returns null for an empty body, which convertSuccess reports as 1008, and throws
     * JSONException for text that is not a JSON object. Fields are copied only when present;
     * getInt accepts a numeric string such as "0", and getString yields nested objects as JSON
     * text.
     */
    private ResultModle parseResultModle(String responseData, ResultModle resultModle) throws JSONException {
        if (TextUtils.isEmpty(responseData)) {
            return null;
        } else {
            JSONObject jsonObject = new JSONObject(responseData);
/*正常的结构应该包含以下三个：{"result_data":"","result_desc":"交易完成","result_code":"0"}*/
            if (jsonObject.has("result_code")) {
                resultModle.result_code = jsonObject.getInt("result_code");
            }
            if (jsonObject.has("result_data")) {
                resultModle.result_data = jsonObject.getString("result_data");
            }
            if (jsonObject.has("result_desc")) {
                resultModle.result_desc = jsonObject.getString("result_desc");
            }


            // The page info is parsed and handed to onPageResult before the result code is
            // checked, so the hook runs even when the reply later fails.
            if (jsonObject.has("pageResult")) {
                String pageResult = jsonObject.getString("pageResult");
                if (!MyCommonUtil.isEmpty(pageResult)) {
                    ResultModle.PageResult page = new Gson().fromJson(pageResult, ResultModle.PageResult.class);
                    onPageResult(page);
                }

            }
        }
        return resultModle;
    }

    /**
     * Empty by default; subclasses override it to receive paging details.
     */
    public void onPageResult(ResultModle.PageResult pageResult) {
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        try {
            super.onError(call, response, e);

            // A transport failure can arrive without a response, hence the null check before
            // reading the header.
            String sessionStatus = response == null ? null : response.header("SESSIONSTATUS");
            // convertSuccess 已重新登录并抛出 OkGoException 的，这里只提示错误
            if (!(e instanceof OkGoException) && ("TIMEOUT".equals(sessionStatus) || (response != null && response.code() == 403))) {
                loginAgain();
            } else {
                if (e instanceof OkGoException) {
                    OkGoException okGoException = (OkGoException) e;
                    onMyError(okGoException.getStatusCode(), okGoException.getMessage());
                } else {
                    // Failures that are not OkGoException carry no server code, so they are shown
                    // under 1000.
                    onMyError(1000, e.getMessage());
                }
            }

        } catch (Exception ew) {
            // Any exception raised while reporting is logged rather than thrown out of the error
            // callback.
            LogUtil.e("MyCallback.java", "onError(行数：98)-->>[call, response, e]" + ew);
        }
    }


    public void onMySuccess(String s) {
    }

    /**
     * Shows "code, message" in the view's snackbar only when a view was supplied to the
     * constructor; exceptions from the view are logged.
     */
    public void onMyError(int code, String errorMsg) {
        try {
            if (baseView != null) {
                baseView.showSnackBar("错误代码：" + code + "," + errorMsg);
            }
        } catch (Exception e) {
            LogUtil.e("MyCallback.java", "onMyError(行数：145)-->>[code, errorMsg]" + e);
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);

    }

}
