/*
 * Account calls to the SDK's server: login (oauth per channel), identity certification and
 * notice event reports.
 */
package com.galratro.core.server.account;

import android.content.Context;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.httpServer.RedPackageHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Each call builds a sorted form body and sends it through RedPackageHttpHelper.post, so every
 * callback given here runs on that worker thread.
 */
public class AccountManager {

    /**
     * Logs in through a channel: "qphone" with access_token, "account" with account and password,
     * "token" with a saved token.
     */
    public void startOuth(Context context, String channel, Map<String, Object> params, final UnionCallBack<LoginResponse> callBack) {
        // Copies the caller's fields into a new map, so adding channel and app_id leaves the
        // caller's map unchanged. A caller field named channel or app_id is overwritten.
        Map<String, Object> body = new TreeMap<String, Object>(params);
        body.put("channel", channel);
        body.put("app_id", SdkInfo.getInstance().getAppId());
        RedPackageHttpHelper.post(Url.OAUTH_URL, body, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // LoginResponse reads uid, account and token from the data object, with an empty
                // string for any that is missing.
                callBack.onSuccess(new LoginResponse(data));
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        });
    }

    public void certify(String token, String name, String card_id, UnionCallBack<JSONObject> callBack) {
        Map<String, Object> body = new TreeMap<String, Object>();
        body.put("token", token);
        body.put("name", name);
        body.put("card_id", card_id);
        // The callback gets the raw data object with no wrapping.
        RedPackageHttpHelper.post(Url.CERTIFY_URL, body, callBack);
    }

    public void configReportevent(String token, Integer notice_id, Integer notice_type, int event_type, UnionCallBack<JSONObject> callBack) {
        Map<String, Object> body = new TreeMap<String, Object>();
        body.put("token", token);
        // A null notice id or type is still sent, as the text null, because post turns each value
        // into a string with String.valueOf.
        body.put("notice_id", notice_id);
        body.put("notice_type", notice_type);
        body.put("event_type", event_type);
        RedPackageHttpHelper.post(Url.REPORT_EVENT_URL, body, callBack);
    }
}
