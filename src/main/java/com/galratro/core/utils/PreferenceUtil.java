/*
 * The SDK's shared preferences: switches such as is_auto_login and the saved account.
 */
package com.galratro.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("galratro_sdk", Context.MODE_PRIVATE);
    }

    /**
     * An unset key reads as true.
     */
    public static boolean getBooleanDefaultTrue(Context context, String key) {
        return get(context).getBoolean(key, true);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
