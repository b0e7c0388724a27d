// Stand-in for OkGo 2.x's BaseRequest (com.lzy.okgo): sends the request through okhttp3 and runs the callback.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest {
    protected String url;
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    protected abstract RequestBody generateRequestBody();

    /**
     * Sends the request on a background thread. onBefore runs on the main thread first, then
     * convertSuccess runs on the background thread, then onSuccess or onError and at last onAfter
     * run on the main thread. A cancelled request runs no further callbacks.
     */
    public <E> void execute(final AbsCallback<E> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Handler delivery = okGo.getDelivery();
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
                Call call;
                try {
                    RequestBody body = generateRequestBody();
                    if (body instanceof MultipartBody) {
                        body = new ProgressRequestBody(body, callback, delivery);
                    }
                    // Every request is a POST here, while the library's BaseRequest also serves
                    // GET and other methods.
                    Request request = new Request.Builder().url(url).tag(tag).post(body).build();
                    call = okGo.getOkHttpClient().newCall(request);
                } catch (Exception e) {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                    return;
                }
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliverError(delivery, callback, call, null, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        E result;
                        try {
                            result = callback.convertSuccess(response);
                        } catch (Exception e) {
                            deliverError(delivery, callback, call, response, e);
                            return;
                        } finally {
                            response.close();
                        }
                        deliverSuccess(delivery, callback, call, response, result);
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            delivery.post(start);
        }
    }

    private static <E> void deliverSuccess(Handler delivery, final AbsCallback<E> callback,
                                           final Call call, final Response response, final E result) {
        if (call.isCanceled()) {
            return;
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result, call, response);
                callback.onAfter(result, null);
            }
        });
    }

    private static <E> void deliverError(Handler delivery, final AbsCallback<E> callback,
                                         final Call call, final Response response, final Exception e) {
        if (call.isCanceled()) {
            return;
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
