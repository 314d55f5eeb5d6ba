/*
 * The account login screen: account and password go to the server's oauth, and its answer to
 * UnionSDK.sLoginInnerCallback.
 */
package com.galratro.newui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends what the user typed on the account channel and closes itself once login succeeds.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "zk_newui_login"));
        final EditText accountEt = (EditText) findViewById(UIManager.getID(this, "zk_login_account"));
        final EditText passwordEt = (EditText) findViewById(UIManager.getID(this, "zk_login_password"));
        findViewById(UIManager.getID(this, "zk_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed, but the password is sent exactly as typed, so spaces in
                // a password count.
                String account = accountEt.getText().toString().trim();
                String password = passwordEt.getText().toString();
                // Blank fields are caught here with a toast and never reach the server.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    UiUtil.showShortToastOnUiThread(LoginActivity.this, "请输入账号和密码");
                    return;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("account", account);
                map.put("password", password);
                // The callback is bound to this activity, so a success closes this screen.
                new AccountManager().startOuth(LoginActivity.this, "account", map, loginCallBack(LoginActivity.this));
            }
        });
    }

    /**
     * Hands a successful login to UnionSDK.sLoginInnerCallback and closes the screen; a failure is
     * shown as a toast.
     */
    static UnionCallBack<LoginResponse> loginCallBack(final Activity activity) {
        // Each call returns a new callback bound to the activity it should close. It is called on
        // the post worker thread.
        return new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // If UnionSDK.login was never called, the game is not told of the login, but the
                // screen still closes.
                if (UnionSDK.sLoginInnerCallback != null) {
                    UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                }
                // finish is posted to the main thread because this callback arrives on the worker
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // A failure leaves the screen open so the user can try again.
                UiUtil.showShortToastOnUiThread(activity, error);
            }
        };
    }
}
