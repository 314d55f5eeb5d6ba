/*
 * The logged-in user. Serializable, as it travels in intent extras.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * Built by LoginResponse from the oauth answer. UserManager keeps it as the current user and saves
 * its account and token, and pay and identity certification read it from there. Its fields are
 * final, so a new login replaces the object rather than changing it.
 */
public class UnionUserInfo implements Serializable {

    private final String uid;
    private final String userAccount;
    private final String token;

    public UnionUserInfo(String uid, String userAccount, String token) {
        this.uid = uid;
        this.userAccount = userAccount;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getToken() {
        return token;
    }
}
