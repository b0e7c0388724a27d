// Stand-in for the OkGo 2.x HTTP library (com.lzy.okgo): the members the app calls, over okhttp3.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;

    private Application context;
    private String defaultUrl;
    private final OkHttpClient okHttpClient;
    private final Handler delivery;

    private OkGo() {
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "OkGo");
                thread.setDaemon(true);
                return thread;
            }
        });
        // Keeps okhttp3's default timeouts, whereas OkGo sets 60 seconds for connecting, reading
        // and writing.
        okHttpClient = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(executor))
                .cookieJar(new MemoryCookieJar())
                .build();
        delivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /** Starts afresh for the application: a new client whose cookie jar is empty. */
    public static synchronized void init(Application app) {
        // Unlike the library, whose init only stores the application, this replaces the singleton,
        // so an earlier client, its cookies and any default URL are dropped.
        instance = new OkGo();
        instance.context = app;
    }

    /** The URL that {@link #post()} posts to. */
    public OkGo setDefaultUrl(String url) {
        this.defaultUrl = url;
        return this;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Runs callbacks on the main thread. */
    public Handler getDelivery() {
        return delivery;
    }

    public static <T> PostRequest<T> post() {
        return new PostRequest<T>(getInstance().getDefaultUrl());
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    /** Cancels the waiting and running requests that carry this tag; their callbacks do not run. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Keeps the server's cookies, and so the login, in memory for as long as this client lives. */
    private static class MemoryCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : received) {
                Iterator<Cookie> iterator = cookies.iterator();
                while (iterator.hasNext()) {
                    Cookie old = iterator.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        iterator.remove();
                    }
                }
                if (cookie.expiresAt() > now) {
                    cookies.add(cookie);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            long now = System.currentTimeMillis();
            List<Cookie> result = new ArrayList<>();
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                if (cookie.expiresAt() <= now) {
                    iterator.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
