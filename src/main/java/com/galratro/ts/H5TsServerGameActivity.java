/*
 * The H5 game screen: entry_point in a WebView, landscape when screen_mode is 1, else portrait.
 */
package com.galratro.ts;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.galratro.newui.webview.CommonWebviewActivity;

public class H5TsServerGameActivity extends CommonWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If screen_mode is absent or any value other than 1, portrait is requested.
        Integer screenMode = (Integer) getIntent().getSerializableExtra("screen_mode");
        setRequestedOrientation(screenMode != null && screenMode == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Orientation is requested before the base onCreate builds the WebView and loads the page.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageUrl() {
        // The entry point loads as given, with no type or token added.
        return getIntent().getStringExtra("entry_point");
    }
}
