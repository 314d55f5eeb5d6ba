/*
 * The current user, and the account saved on this device for the next login.
 */
package com.galratro.core.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.utils.PreferenceUtil;

public class UserManager {

    private static UserManager sInstance;
    private UnionUserInfo userInfo;

    public static UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Makes the user current and saves the account and its token on this device.
     */
    public void setUserInfo(Context context, UnionUserInfo userInfo) {
        this.userInfo = userInfo;
        PreferenceUtil.putString(context, "saved_account", userInfo.getUserAccount());
        PreferenceUtil.putString(context, "saved_token", userInfo.getToken());
    }

    /**
     * The saved account, or null when none is saved.
     */
    public UserInfo getSavedUser(Context context) {
        String account = PreferenceUtil.getString(context, "saved_account");
        return TextUtils.isEmpty(account) ? null : new UserInfo(account, PreferenceUtil.getString(context, "saved_token"));
    }
}
