// Stand-in for OkGo 2.x's AbsCallback (com.lzy.okgo): the callbacks of one request.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Main thread, before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Background thread: turns the response into the result handed to onSuccess. */
    public abstract T convertSuccess(Response response) throws Exception;

    /** Main thread; the result may be null. */
    public abstract void onSuccess(T t, Call call, Response response);

    /** Main thread; response is null when no response arrived. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Main thread, after onSuccess or onError. */
    public void onAfter(T t, Exception e) {
    }

    /** Main thread, while a file is uploaded; progress runs from 0 to 1, networkSpeed in bytes per second. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** Hook for a subclass to act when the server's login has timed out. */
    public void onTimeOut() {
    }
}
