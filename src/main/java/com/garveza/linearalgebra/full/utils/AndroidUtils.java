/*
 * Converts between dp and screen pixels by scaling with the display's dpi over 160, and checks a
 * string array for an equal entry.
 */
package com.garveza.linearalgebra.full.utils;

import android.content.Context;

/**
 * Utility methods for android
 */
public class AndroidUtils {
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        // The cast truncates: 1.4 dp at 240 dpi is 2.1, returned as 2.
        return (int) (dp * scale);
    }

    public static float px2dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (px / scale);
    }

    public static boolean contains(String[] arr, String item) {
        for (String s : arr) {
            if (s.equals(item)) return true;
        }
        return false;
    }
}
