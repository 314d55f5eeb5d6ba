/*
 * A game notice: a dialog with its title and content.
 */
package com.galratro.newui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class NotificationTip {

    public static void show(Context context, String title, String content, String xkimg, String picurl) {
        show(context, title, content, "知道了");
    }

    /**
     * Package-private so ReportTip can reuse it with its own label; a null listener means the
     * button only closes the dialog.
     */
    static void show(Context context, String title, String content, String button) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content).setPositiveButton(button, null).show();
    }
}
