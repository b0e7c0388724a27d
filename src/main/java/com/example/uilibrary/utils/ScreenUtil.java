package com.example.uilibrary.utils;

import android.content.Context;

/**
 * Screen size.
 */
public class ScreenUtil {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
