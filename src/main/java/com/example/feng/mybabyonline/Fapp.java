package com.example.feng.mybabyonline;

import android.app.Application;

import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.lzy.okgo.OkGo;

/**
 * The application: keeps itself as the global context, gives PreferencesUtil its context and
 * points OkGo's URL-less requests at the JSON endpoint.
 */
public class Fapp extends Application {
    public static Fapp application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        new PreferencesUtil(this);
        OkGo.init(this);
        OkGo.getInstance().setDefaultUrl(Constants.jsonUrl());
    }
}
