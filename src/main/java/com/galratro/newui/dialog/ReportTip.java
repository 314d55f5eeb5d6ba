/*
 * A report notice: a dialog with its title and content.
 */
package com.galratro.newui.dialog;

import android.content.Context;

public class ReportTip {

    public static void show(Context context, String title, String content, String xkimg, String picurl) {
        NotificationTip.show(context, title, content, "确定");
    }
}
