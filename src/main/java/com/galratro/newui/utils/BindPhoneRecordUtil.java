/*
 * Remembers the day the bind-phone prompt was last closed, so it shows at most once a day.
 */
package com.galratro.newui.utils;

import android.content.Context;

import com.galratro.core.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BindPhoneRecordUtil {

    private static final String KEY = "bind_phone_record";

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static boolean isShouldShowBindPhone(Context context) {
        return !today().equals(PreferenceUtil.getString(context, KEY));
    }

    public static void record(Context context) {
        PreferenceUtil.putString(context, KEY, today());
    }
}
