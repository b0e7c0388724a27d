package com.example.frecyclerviewlibrary.utils;

import android.content.Context;

/**
 * Conversion between dp and pixels.
 */
public class DensityUtil {

    /**
     * Pixels for the given dp on this device's screen, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
