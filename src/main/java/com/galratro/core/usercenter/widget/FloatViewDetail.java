/*
 * The user center panel: shows the current user.
 */
package com.galratro.core.usercenter.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.usercenter.UserManager;

/**
 * Reads UserManager's current user each time the dialog is built.
 */
public class FloatViewDetail extends DialogFragment {

    private Context mContext;

    /**
     * Must be called before the fragment is shown, since onCreateDialog builds the dialog with
     * this context.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read only when the dialog is built, so a login while the panel is open does not show
        // until it is rebuilt. Null means nobody has logged in during this process.
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        return new AlertDialog.Builder(mContext)
                .setTitle("用户中心")
                .setMessage(user == null ? "未登录" : "账号：" + user.getUserAccount() + "\nUID：" + user.getUid())
                .setPositiveButton("关闭", null)
                .create();
    }
}
