/*
 * The SDK's Application: registers the app with the WeChat OpenSDK at start.
 */
package com.galratro.core;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UnionApplication extends Application {

    /** A placeholder until the game's WeChat app id is filled in. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static IWXAPI getAPI() {
        return api;
    }
}
