/*
 * Shows the saved account: log it in, or log in with another account on LoginActivity.
 */
package com.galratro.newui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;

public class AutoLoginSelectAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the ids below are found by name through UIManager, so the host app has to
        // ship them under these names.
        setContentView(UIManager.getLayout(this, "zk_newui_select_account"));
        ((TextView) findViewById(UIManager.getID(this, "zk_select_account")))
                .setText(UserManager.getInstance().getSavedUser(this).getUserAccount());
        findViewById(UIManager.getID(this, "zk_select_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays on this screen while the token login runs. A success finishes it through
                // LoginActivity.loginCallBack, and a failure replaces it with LoginActivity.
                AutoLoginActivity.loginSaved(AutoLoginSelectAccountActivity.this);
            }
        });
        findViewById(UIManager.getID(this, "zk_select_other")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish takes this screen off the back stack, so going back from LoginActivity
                // does not return to the account choice.
                startActivity(new Intent(AutoLoginSelectAccountActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
