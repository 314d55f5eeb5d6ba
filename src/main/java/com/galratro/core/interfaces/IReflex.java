/*
 * The UI module's entry, loaded by UnionSDK through reflection so that the core does not depend on
 * the screens.
 */
package com.galratro.core.interfaces;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;

public interface IReflex {
    void invokeExit(Context context);
    void invokeMain(Context context, UserInfo config);
    void invokePay(Context context, UnionUserInfo user, PayInfo info, String url);
}
