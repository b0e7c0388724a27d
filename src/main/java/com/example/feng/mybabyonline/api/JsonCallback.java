/*
 * Turns an HTTP response into a result model by reading the subclass's generic type argument,
 * parsing the body with Gson and rejecting non-zero result codes. Failures from conversion or
 * transport reach onError, which reduces them to a code and message for onMyError to show in the
 * optional view's snackbar.
 */
package com.example.feng.mybabyonline.api;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.uilibrary.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.OkGoException;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    /**
     * Null with the no-argument constructor, in which case onMyError shows nothing.
     */
    private BaseView baseView;

    public JsonCallback() {
    }

    public JsonCallback(BaseView baseView) {
        this.baseView = baseView;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        //以下代码是通过泛型解析实际参数,泛型必须传
        Type genType = getClass().getGenericSuperclass();
        // The type argument must be written on a subclass, e.g. new
        // JsonCallback<ResultModle<User>>(){}; a class without one makes this cast throw
        // ClassCastException.
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Type type = params[0];
        if (!(type instanceof ParameterizedType)) throw new IllegalStateException("没有填写泛型参数");
        Type rawType = ((ParameterizedType) type).getRawType();
        // For ResultModle<User>, rawType is ResultModle and typeArgument is User; Void selects the
        // bare-envelope branch.
        Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
        ResultModle resultModle;
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        if (typeArgument == Void.class) {
            SimpleResultModle simpleResponse = new Gson().fromJson(jsonReader, SimpleResultModle.class);
            response.close();
            if (simpleResponse == null) throw OkGoException.INSTANCE(1008, "类转换错误");
            // The simple envelope is widened to a ResultModle, and this branch checks no result
            // code.
            resultModle = simpleResponse.toResultModle();
        } else if (rawType == ResultModle.class) {
            resultModle = new Gson().fromJson(jsonReader, type);
            response.close();
            if (resultModle == null) throw OkGoException.INSTANCE(1008, "类转换错误");
            int code = resultModle.result_code;
            // Only code 0 passes; 1 reports a busy server and every other code an unknown error,
            // each carrying the server code.
            switch (code) {
                case 0:
                    break;
                case 1:
                    throw OkGoException.INSTANCE(code, "服务器繁忙，请稍后再试");
                default:
                    throw OkGoException.INSTANCE(code, "未知异常");
            }
        } else {
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
        return (T) resultModle;
    }



    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        try {
            if (e instanceof OkGoException) {
                OkGoException okGoException = (OkGoException) e;
                onMyError(okGoException.getStatusCode(), okGoException.getMessage());
            } else {
                // Non-OkGo failures carry no server code, so they are reported under 1000.
                onMyError(1000, e.getMessage());
            }
        } catch (Exception ew) {
            LogUtil.e("MyCallback.java", "onError(行数：98)-->>[call, response, e]" + ew);
        }
    }

    public void onMyError(int code, String errorMsg) {
        if (baseView != null) {
            baseView.showSnackBar("错误代码：" + code + "," + errorMsg);
        }
    }


}
