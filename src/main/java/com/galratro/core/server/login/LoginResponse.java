/*
 * What the server's oauth answers: the user's uid, account and token.
 */
package com.galratro.core.server.login;

import com.galratro.core.common.bean.UnionUserInfo;

import org.json.JSONObject;

public class LoginResponse {

    private final UnionUserInfo userInfo;

    public LoginResponse(JSONObject data) {
        userInfo = new UnionUserInfo(data.optString("uid"), data.optString("account"), data.optString("token"));
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }
}
