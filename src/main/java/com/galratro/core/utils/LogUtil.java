/*
 * Debug and error logging under the SDK's tag.
 */
package com.galratro.core.utils;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log; the one-argument forms use the SDK's tag.
 */
public class LogUtil {

    private static final String TAG = "GalratroSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf lets a null message be logged as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
