/*
 * Logs the saved account in with its token, without asking; a failure falls back to LoginActivity.
 */
package com.galratro.newui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Its only screen is a text line, and login starts as soon as it is created.
 */
public class AutoLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // Precondition: an account is saved, because getSavedUser returns null when none is.
        textView.setText("正在登录 " + UserManager.getInstance().getSavedUser(this).getUserAccount());
        setContentView(textView);
        loginSaved(this);
    }

    /**
     * Shared with AutoLoginSelectAccountActivity. It sends the saved token on the token channel.
     * On success it goes through LoginActivity.loginCallBack, which tells UnionSDK and finishes
     * the given activity.
     */
    static void loginSaved(final Activity activity) {
        UserInfo saved = UserManager.getInstance().getSavedUser(activity);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", saved.getToken());
        new AccountManager().startOuth(activity, "token", map, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                LoginActivity.loginCallBack(activity).onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String error) {
                // This runs on the post worker thread, so the toast is posted to the main thread.
                // The activity is then replaced by LoginActivity, where the user can type an
                // account.
                UiUtil.showShortToastOnUiThread(activity, error);
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
            }
        });
    }
}
