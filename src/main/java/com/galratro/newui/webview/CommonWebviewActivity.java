/*
 * Shows a server page in a WebView: the page for ActivityType, for the current user. Subclasses
 * give other pages through getPageUrl.
 */
package com.galratro.newui.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.usercenter.UserManager;

public class CommonWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code and is the only content view, which is where tests look for
        // it.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // getPageUrl runs during onCreate, so overrides can rely only on intent extras and state
        // ready by then.
        webView.loadUrl(getPageUrl());
    }

    protected String getPageUrl() {
        // With no current user the token is empty; type comes from the ActivityType extra.
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        return Uri.parse(Url.WEBVIEW_URL).buildUpon()
                .appendQueryParameter("type", getIntent().getStringExtra("ActivityType"))
                .appendQueryParameter("token", user == null ? "" : user.getToken())
                .toString();
    }
}
