/*
 * Drives the app's MyCallback through real OkGo requests to the test server and checks where each
 * result code ends up. A Probe subclass records either the success payload or a "code:message"
 * string. send fires one request and waits in await until the probe holds a value, so each request
 * finishes before the next one starts. The first test walks a sign-up and login flow, including a
 * 403 that triggers a re-login with the stored user. The second points every request at a
 * sessionless endpoint to show that the re-login stops after one attempt.
 */
package com.example.feng.mybabyonline.api;

import android.os.Build;
import android.os.Looper;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;
import org.junit.Test;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCallbackTest extends ServerTestBase {

    /** Keeps what reached onSuccess, or "code:message" from onMyError. */
    static class Probe<T> extends MyCallback<T> {
        /**
         * Stays null until a callback runs, and send's wait ends only once it is set, so each
         * Probe serves exactly one request.
         */
        Object got;

        @Override
        public void onSuccess(T t, Call call, Response response) {
            // A null payload is stored as the string "null" so that the wait in send still ends.
            got = t == null ? "null" : t;
        }

        @Override
        public void onMyError(int code, String errorMsg) {
            got = code + ":" + errorMsg;
        }
    }

    private static Object send(PostRequest<?> request, final Probe<?> probe) {
        // The request reports through the probe, and await polls got until one of the two
        // callbacks has filled it.
        request.execute(probe);
        await(() -> probe.got != null);
        return probe.got;
    }

    private static PostRequest<Object> form(String path, String... pairs) {
        PostRequest<Object> request = OkGo.post(Constants.serverUrl() + "api/" + path);
        // Arguments are read as name/value pairs, so an odd count would read past the end of the
        // array and throw.
        for (int i = 0; i < pairs.length; i += 2) {
            request.params(pairs[i], pairs[i + 1]);
        }
        return request;
    }

    @Test
    public void resultCodesReachOnSuccessOrOnMyError() throws Exception {
        // Builds an 11-digit number from the clock, so each run registers a fresh phone; for
        // example, nanoTime ending in 12345 gives 13700012345.
        String phone = String.format("137%08d", System.nanoTime() % 100000000L);
        // The empty braces make an anonymous subclass, which keeps String as a type argument in
        // its generic superclass, where reflection can read it.
        String code = (String) send(form("phoneMessage/sendMessageForPhone", "phone", phone, "type", "0"),
                new Probe<String>() { });
        assertEquals("108:请输入密码", send(form("parents/register", "phone", phone, "password", "",
                "code", code), new Probe<String>() { }));
        // The result is not checked here; this registration only has to finish before the user is
        // stored below.
        send(form("parents/register", "phone", phone, "password", "pw1234", "code", code), new Probe<String>() { });

        // no session: 403 reaches onMyError and logs the stored user in again
        User stored = new User();
        stored.setPhone(phone);
        stored.setPassword("pw1234");
        PreferencesUtil.saveUser(stored);
        PostRequest<Object> cities = OkGo.post().upJson(new JSONObject().put("requestCode", "GET_CITY_LIST"));
        assertEquals("403:登录已过期，请重试", send(cities, new Probe<String>() { }));
        // The re-login runs in the background after the 403, so the retry waits until the client's
        // cookie jar holds a cookie for the JSON endpoint.
        await(() -> !OkGo.getInstance().getOkHttpClient().cookieJar()
                .loadForRequest(HttpUrl.parse(Constants.jsonUrl())).isEmpty());
        // The same request object is sent again, now with a session, and a JSON array text is
        // expected.
        assertTrue(((String) send(cities, new Probe<String>() { })).startsWith("["));

        assertEquals("104:用户名或密码错误", send(form("parents/login", "phone", phone, "password", "x",
                "macImei", Build.FINGERPRINT), new Probe<User>() { }));
        Object user = send(form("parents/login", "phone", phone, "password", "pw1234",
                "macImei", Build.FINGERPRINT), new Probe<User>() { });
        assertEquals(phone, ((User) user).getPhone());
    }

    @Test
    public void reLoginAnswered403EndsAfterOneTry() throws Exception {
        User stored = new User();
        stored.setPhone(PARENT);
        stored.setPassword(PASSWORD);
        PreferencesUtil.saveUser(stored);
        // every request, the re-login too, lands on api/json without a session: 403
        System.setProperty("mybaby.server", server.getBaseUrl() + "api/json?");
        // The finally block restores the property so that later tests in the same JVM reach the
        // normal server.
        try {
            assertEquals("403:登录已过期，请重试", send(OkGo.post(Constants.serverUrl()), new Probe<String>() { }));
            Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
            // If the 403 on the re-login started yet another re-login, calls would keep arriving
            // and this condition (no running or queued calls and an idle main looper) would not
            // hold.
            await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            System.setProperty("mybaby.server", server.getBaseUrl());
        }
    }
}
