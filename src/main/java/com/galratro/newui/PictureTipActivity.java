/*
 * A picture notice: the text that InvokeUi left in SdkInfoV2 above the picture at realUrl.
 */
package com.galratro.newui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.SdkInfoV2;

/**
 * Lays out the text and a web view in a vertical column built in code.
 */
public class PictureTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(this);
        // The text is read from the SdkInfoV2 singleton, so it has to be set before this activity
        // starts.
        textView.setText(SdkInfoV2.getInstance().getData());
        layout.addView(textView);
        WebView webView = new WebView(this);
        layout.addView(webView);
        setContentView(layout);
        // The page address must be in the starting intent's extras under the key realUrl.
        webView.loadUrl(getIntent().getStringExtra("realUrl"));
    }
}
