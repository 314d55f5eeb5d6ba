/*
 * The account saved on this device after a login: its name and the token that logs it in again.
 */
package com.galratro.core.common.bean;

public class UserInfo {

    private final String userAccount;
    private final String token;

    public UserInfo(String userAccount, String token) {
        this.userAccount = userAccount;
        this.token = token;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getToken() {
        return token;
    }
}
