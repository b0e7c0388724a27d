package com.example.feng.mybabyonline.support.utils;

import android.util.Log;

/**
 * Logs under one tag.
 */
public class MyLogger {
    private static MyLogger jLogger;
    private final String tag;

    private MyLogger(String tag) {
        this.tag = tag;
    }

    public static synchronized MyLogger jLog() {
        if (jLogger == null) {
            jLogger = new MyLogger("jLog");
        }
        return jLogger;
    }

    public void i(Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
