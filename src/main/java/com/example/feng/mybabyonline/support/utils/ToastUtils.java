/*
 * Shows short toasts through the application context held in Fapp, so callers need no Activity or
 * Context of their own.
 */
package com.example.feng.mybabyonline.support.utils;

import android.widget.Toast;

import com.example.feng.mybabyonline.Fapp;

/**
 * Toasts that need no context.
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(Fapp.application, msg, Toast.LENGTH_SHORT).show();
    }
}
