/*
 * Writes error-level messages to the Android log.
 */
package com.example.uilibrary.utils;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.e(tag, String.valueOf(msg));
    }
}
