/*
 * The SDK's start, called by the game: init, login and pay. Screens are reached through the UI
 * module's IReflex, loaded by name. sLoginInnerCallback is where every login screen hands the
 * server's answer: it makes the user current, saves the account, sets logined and tells the game.
 */
package com.galratro.core;

import android.app.Activity;
import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.newui.dialog.CertifyIDTip;

public class UnionSDK {

    private static UnionSDK sInstance;

    public static UnionCallBack<LoginResponse> sLoginInnerCallback;

    public boolean logined = false;

    private IReflex reflex;

    public static UnionSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSDK();
        }
        return sInstance;
    }

    /**
     * Keeps the game's ids, reads the channel config asset and starts one-key phone login.
     */
    public void init(Activity activity, String appId, String unionAnalysisId) {
        SdkInfo.getInstance().setAppId(appId);
        SdkInfo.getInstance().setUnionAnalysisId(unionAnalysisId);
        SdkInfoV2.getInstance().init(activity);
        SdkInfoV2.getInstance().getZKConfigJson(activity);
        ThirdLoginManager.getInstance().init(activity);
        ThirdLoginManager.getInstance().activate();
        try {
            reflex = (IReflex) Class.forName("com.galratro.invoke.InvokeUi").newInstance();
        } catch (Exception e) {
            LogUtil.e("no UI module: " + e);
        }
    }

    /**
     * Opens the login path for the saved account; the game's callback gets the logged-in user.
     */
    public void login(final Activity activity, final UnionCallBack<UnionUserInfo> callBack) {
        sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                UserManager.getInstance().setUserInfo(activity, loginResponse.getUserInfo());
                logined = true;
                LogUtil.d("login uid " + loginResponse.getUserInfo().getUid());
                callBack.onSuccess(loginResponse.getUserInfo());
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        };
        reflex.invokeMain(activity, UserManager.getInstance().getSavedUser(activity));
    }

    public void pay(Activity activity, PayInfo info) {
        reflex.invokePay(activity, UserManager.getInstance().getUserInfo(), info, Url.PAY_URL);
    }

    /**
     * Opens identity certification for the user; the callback is called when the dialog closes.
     */
    public void onCertifyUser(Context context, UnionUserInfo user, UnionCallBack callBack, boolean fromBindPhone) {
        LogUtil.d("onCertifyUser, from bind phone: " + fromBindPhone);
        CertifyIDTip certifyIDTip = new CertifyIDTip();
        certifyIDTip.setContext(context);
        certifyIDTip.setBaseInfo(user.getToken(), null, null);
        certifyIDTip.setDismissCallback(callBack);
        certifyIDTip.show(((Activity) context).getFragmentManager(), "certify_id_tip");
    }
}
