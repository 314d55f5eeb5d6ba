/*
 * Asks the user to bind a phone: bind opens the common webview for the type. Closing records the
 * prompt and, unless it was opened on its own (only), goes on to identity certification.
 */
package com.galratro.newui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galratro.core.UnionSDK;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.utils.BindPhoneRecordUtil;

/**
 * Keeps the type for the bind page and the only flag; both must be set before the dialog is shown.
 */
public class BindPhoneTip extends DialogFragment {

    private Context mContext;
    private String mType;
    private boolean mOnly;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The two-argument form leaves only false, so closing goes on to certification.
     */
    public void setBaseInfo(String type, String uid) {
        setBaseInfo(type, uid, false);
    }

    public void setBaseInfo(String type, String uid, boolean only) {
        // The uid is only logged, not kept.
        LogUtil.d("BindPhoneTip uid " + uid);
        mType = type;
        mOnly = only;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(mContext)
                .setTitle("绑定手机")
                .setMessage("为了您的账号安全，请绑定手机号")
                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the bind page for the stored type. AlertDialog closes itself after
                        // a button click, so onDismiss follows.
                        new InvokeUi().invokeCommonWebview(mContext, mType);
                    }
                })
                .setNegativeButton("跳过", null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss runs on every close, whether through bind, skip, back or an outside touch, so
        // the prompt is recorded each time it closes.
        super.onDismiss(dialog);
        BindPhoneRecordUtil.record(mContext);
        if (!mOnly) {
            // Passes a null callback. The current user must be set and mContext must be an
            // Activity, because onCertifyUser reads the user's token and casts the context.
            UnionSDK.getInstance().onCertifyUser(mContext, UserManager.getInstance().getUserInfo(), null, true);
        }
    }
}
