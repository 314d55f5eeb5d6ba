/*
 * Identity certification: name and card id, prefilled when known, sent with the token to the
 * server. The dismiss callback gets whether certification passed.
 */
package com.galratro.newui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;

import org.json.JSONObject;

/**
 * Must be given a context that is an Activity, plus base info and a callback, before it is shown:
 * onCreateDialog inflates with the context, and the success path casts it to Activity.
 */
public class CertifyIDTip extends DialogFragment {

    private Context mContext;
    private String mToken;
    private String mName;
    private String mCardId;
    private UnionCallBack mDismissCallback;
    /**
     * Set only in the certify success callback and read in onDismiss, so closing the dialog any
     * other way reports false.
     */
    private boolean certified = false;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setBaseInfo(String token, String name, String card_id) {
        mToken = token;
        mName = name;
        mCardId = card_id;
    }

    public void setDismissCallback(UnionCallBack callBack) {
        mDismissCallback = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zk_newui_certify"), null);
        final EditText nameEt = (EditText) view.findViewById(UIManager.getID(mContext, "zk_certify_name"));
        final EditText cardEt = (EditText) view.findViewById(UIManager.getID(mContext, "zk_certify_card"));
        nameEt.setText(mName);
        cardEt.setText(mCardId);
        view.findViewById(UIManager.getID(mContext, "zk_certify_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                String cardId = cardEt.getText().toString().trim();
                // Values are trimmed, so fields holding only spaces count as empty and no request
                // is sent.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cardId)) {
                    UiUtil.showShortToastOnUiThread(mContext, "请填写姓名和身份证号");
                    return;
                }
                // The token from setBaseInfo is sent as given; the server decides whether it is
                // valid.
                new AccountManager().certify(mToken, name, cardId, new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Set before dismissal so that onDismiss reports true.
                        certified = true;
                        UiUtil.showShortToastOnUiThread(mContext, "认证成功");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike dismiss, this does not throw if the activity has already
                                // saved its state.
                                dismissAllowingStateLoss();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the dialog stays open for another try, and certified keeps
                        // its value.
                        UiUtil.showShortToastOnUiThread(mContext, error);
                    }
                });
            }
        });
        // Submit is a view inside the layout, not a dialog button, so tapping it never closes the
        // dialog by itself.
        return new AlertDialog.Builder(mContext).setTitle("实名认证").setView(view).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissCallback != null) {
            // Called on every dismissal, with true only after a successful certify.
            mDismissCallback.onSuccess(certified);
        }
    }
}
