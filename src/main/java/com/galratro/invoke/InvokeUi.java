/*
 * Routes SDK requests to screens and to the WeChat OpenSDK. invokeMain picks the login path:
 * account selection, auto-login, one-tap phone login through ThirdLoginManager, or the plain login
 * screen. Other methods open WeChat auth or share, the bind-phone and identity dialogs, notices,
 * the user-center panel, webviews and payment. Phone-login callbacks use the per-instance
 * isLogging flag so the fallback login screen opens at most once per instance. The static notice
 * fields are written by invokeNotificationGameUiV2 and read by reportevent, so a notice must be
 * shown before its events are reported.
 */
package com.galratro.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.AutoLoginActivity;
import com.galratro.newui.AutoLoginSelectAccountActivity;
import com.galratro.newui.LoginActivity;
import com.galratro.newui.PictureTipActivity;
import com.galratro.newui.dialog.BindPhoneTip;
import com.galratro.newui.dialog.CertifyIDTip;
import com.galratro.newui.dialog.NotificationTip;
import com.galratro.newui.dialog.ReportTip;
import com.galratro.newui.pay.PayActivity;
import com.galratro.newui.utils.BindPhoneRecordUtil;
import com.galratro.newui.webview.CommonWebviewActivity;
import com.galratro.ts.H5TsServerGameActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvokeUi implements IReflex {

    /**
     * One panel per instance is reused. invokeUserCenter checks isAdded so the same fragment is
     * not shown twice.
     */
    private FloatViewDetail detail = new FloatViewDetail();
    private static Boolean updateShow = false;

    /**
     * This class only ever sets the flag to true. Once either phone-login callback has opened
     * LoginActivity, later failures on this instance do not open it again.
     */
    private boolean isLogging = false;

    @Override
    public void invokeExit(Context context) {

    }

    public void invokeWechat(Context mContext){
        // Shows a toast and returns before any request is built, so nothing reaches the WeChat API
        // when the app is absent.
        if(!UnionApplication.getAPI().isWXAppInstalled()){
            UiUtil.showShortToastOnUiThread(mContext, "您还未安装微信客户端～");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The OpenSDK returns this state value in the auth response, so the response handler can
        // match it to this request.
        req.state = "zk_sdk_wechat";
        UnionApplication.getAPI().sendReq(req);
    }

    /**
     * Only type "txt" or "url" sends anything, and any other value just logs. A null type throws
     * on equals. The base64 thumbnail is used only for "url".
     */
    public void invokeWechatShare(Context mContext,String title,String url,String desc,String type,final String base64){
        LogUtil.d(title);
        LogUtil.d(url);
        LogUtil.d(desc);
        LogUtil.d(type);
        LogUtil.d(base64);
        if( !UnionApplication.getAPI().isWXAppInstalled()){
            UiUtil.showShortToastOnUiThread(mContext, "您还未安装微信客户端～");
            return;
        }
        if(type.equals("txt")){
            WXTextObject textObj = new WXTextObject();
            textObj.text = title+url+desc;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description =title+url+desc;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Uses the current time in milliseconds as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            UnionApplication.getAPI().sendReq(req);

        }else if(type.equals("url")){
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description =desc;
            // Decodes the thumbnail off the calling thread. msg is final so the runnable can set
            // its thumbnail, and sendReq is then called from this background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap thumb = UiUtil.base64ToBitmap(base64);
                    msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    UnionApplication.getAPI().sendReq(req);
                }
            }).start();
        }

    }

    public void invokePhoneAuth(final Context mContext){
        // The callback is registered before login is called, so the results of that login reach
        // this callback.
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBack() {
            @Override
            public void preLoginStart() {

            }

            @Override
            public void preLoginResult(int code, String result) {
                // Code 1022 is only logged. Any other pre-login code falls back to LoginActivity,
                // guarded by isLogging.
                if(code == 1022){
                    LogUtil.d(result);
                }else{
                    LogUtil.d("===InvokeUi","login4");
                    if(!isLogging){
                        isLogging = true;
                        invokeNewLoginActivity(mContext, null);
                    }
                    LogUtil.d("shanyan pre getcode  fail!");
                }
            }

            @Override
            public void loginStart() {

            }

            @Override
            public void loginResult(int code, String result) {
                // On code 1000, result is sent as access_token under channel "qphone". Success
                // goes to UnionSDK.sLoginInnerCallback only when that callback is set, and failure
                // shows the error as a toast.
                if(code == 1000){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("access_token", result);
                    new AccountManager().startOuth(mContext, "qphone", map, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            LogUtil.d("qphone登录成功");
                            if(UnionSDK.sLoginInnerCallback != null){
                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            UiUtil.showShortToastOnUiThread(mContext, error);
                        }
                    });
                }else{
                    // Any code other than 1000 shows a toast and then falls back to LoginActivity
                    // once.
                    UiUtil.showShortToastOnUiThread(mContext, "该手机卡无法使用一键登录");
                    LogUtil.d("===InvokeUi","login3");
                    if(!isLogging){
                        isLogging = true;
                        invokeNewLoginActivity(mContext, null);
                    }

                }
            }

            @Override
            public void initStart() {

            }

            @Override
            public void initResult(int code, String result) {

            }
        });
        ThirdLoginManager.getInstance().login(mContext);
    }

    public void invokeUserCenter(Context context){
        if(!detail.isAdded()) {
            detail.setContext(context);
            // The cast needs an Activity context. Any other Context throws ClassCastException.
            Activity activity = (Activity) context;
            detail.show(activity.getFragmentManager(), "user_center");
        }
    }



    @Override
    public  void invokeMain(Context context, UserInfo config){
        // If the user has a saved account name and is_auto_login is on (it defaults to true), an
        // SDK that is already logged in goes to account selection, and one that is not goes to
        // AutoLoginActivity. With the preference off, it goes to account selection. With no saved
        // account, it uses one-tap phone login when supported, otherwise LoginActivity.
        if(config != null && !TextUtils.isEmpty(config.getUserAccount())){
            if (PreferenceUtil.getBooleanDefaultTrue(context, "is_auto_login")) {
                if (UnionSDK.getInstance().logined) {
                    invokeHistoryUI(context);
                    LogUtil.d("===InvokeUi","invokeHistoryUI");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context,AutoLoginActivity.class);
                    context.startActivity(intent);
                    LogUtil.d("===InvokeUi","AutoLoginActivity");
                }
            } else {
                invokeHistoryUI(context);
                LogUtil.d("===InvokeUi","invokeHistoryUI2");
            }
        }else{
            if(ThirdLoginManager.getInstance().isSupport()){
                invokePhoneAuth(context);
            }else{
                LogUtil.d("===InvokeUi","login1");
                Intent intent = new Intent();
                intent.setClass(context,LoginActivity.class);
                context.startActivity(intent);
            }


        }

    }

    public static void invokeTsActivity(Context context,Integer screen_mode,String entry_point){
        LogUtil.d("===InvokeUi","invokeTsActivity");
        Intent intent = new Intent();
        intent.setClass(context,H5TsServerGameActivity.class);
        // screen_mode is added as an Integer extra. The target activity reads it under this key.
        intent.putExtra("screen_mode",screen_mode);
        intent.putExtra("entry_point",entry_point);
        context.startActivity(intent);
    }


    public static void invokeNewLoginActivity(Context context, UnionCallBack callBack){
        LogUtil.d("===InvokeUi","invokeNewLoginActivity");
        Intent intent = new Intent();
        intent.setClass(context,LoginActivity.class);
        // NEW_TASK lets this start from a non-Activity context, such as the one captured in the
        // phone-login callbacks.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static void invokeHistoryUI(Context context){
        // No NEW_TASK flag is set here, unlike invokeNewLoginActivity, so callers pass an Activity
        // context.
        Intent intent = new Intent();
        intent.setClass(context,AutoLoginSelectAccountActivity.class);
        context.startActivity(intent);

    }

    //检查应用是否需要更新
    public void updateApp(Context context, final UnionCallBack unionCallBack){
        // Both outcomes reach the caller through onSuccess: a JSONObject on success, or the error
        // string on failure. Callers must check the type of the object they get.
        ApplicationManager applicationManager = new ApplicationManager();
        applicationManager.updateApplication(context, new UnionCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The cast runs before forwarding, so a result that is not a JSONObject throws
                // before the caller is reached.
                JSONObject result = (JSONObject) object;
                unionCallBack.onSuccess(object);
            }

            @Override
            public void onFailure(String error) {
                unionCallBack.onSuccess(error);
            }
        });

    }

    public void invokeCommonWebview(Context context,String ActivityType){
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra("ActivityType",ActivityType);
        // NEW_TASK is added only for non-Activity contexts, so callers inside an Activity keep the
        // same task.
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Skips the BindPhoneRecordUtil check that invokeBindPhoneUI makes, and passes an extra true
     * to setBaseInfo. Needs an Activity context for the fragment manager.
     */
    public void invokeBindPhoneOnly(Context context,String ActivityType,String uid){
        BindPhoneTip bindPhoneTip = new BindPhoneTip();
        bindPhoneTip.setContext(context);
        bindPhoneTip.setBaseInfo(ActivityType,uid,true);
        Activity activity = (Activity) context;
        bindPhoneTip.show(activity.getFragmentManager(), "bind_phone_tip");
    }

    public void invokeCertifyUI(Context context,String accelerator_login,String user_id,String name, String card_id,UnionCallBack callBack){
        // Logs the full call stack at debug level, showing which path opened the identity dialog.
        Log.d("====invokeCertifyUItest", Log.getStackTraceString(new Throwable()));


        CertifyIDTip certifyIDTip = new CertifyIDTip();
        certifyIDTip.setContext(context);
        certifyIDTip. setBaseInfo(accelerator_login,name,card_id);
        // The caller's callback is called when the dialog is dismissed, not when certification
        // succeeds.
        certifyIDTip.setDismissCallback(callBack);
        Activity activity = (Activity) context;
        certifyIDTip.show(activity.getFragmentManager(), "certify_id_tip");
    }


    public void invokeBindPhoneUI(Context context,String ActivityType,String uid){
        // When the record says the bind prompt should not show, it skips straight to identity
        // certification with the current user and a null callback.
        if(!BindPhoneRecordUtil.isShouldShowBindPhone(context)){
            UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
            UnionSDK.getInstance().onCertifyUser(context,unionUserInfo,null,true);
            return;
        }
        BindPhoneTip bindPhoneTip = new BindPhoneTip();
        bindPhoneTip.setContext(context);
        bindPhoneTip.setBaseInfo(ActivityType,uid);
        Activity activity = (Activity) context;
        bindPhoneTip.show(activity.getFragmentManager(), "bind_phone_tip");
    }

    /**
     * These static fields are shared across all instances. Each notice overwrites them, so
     * reportevent always reports against the most recent notice.
     */
    private static  String mAccessToken ;
    private static Integer mNotice_id ;
    private static Integer mNotice_type;
    public static void invokeNotificationGameUiV2(Context mContext, String accelerator_login, Integer notice_type, String notice_title, String notice_content, String notice_xkimg,String notice_picurl,Integer notice_id) {
        // notice_type is unboxed, so a null throws. Values other than 1 to 3 show nothing, but
        // they are still stored and reported below.
        switch (notice_type) {
            case 1:
                NotificationTip.show(mContext, notice_title, notice_content, notice_xkimg,notice_picurl);
                break;
            case 2:
                ReportTip.show(mContext, notice_title, notice_content, notice_xkimg,notice_picurl);
                break;
            case 3:
                Intent intent = new Intent();
                LogUtil.d("===InvokeUi","PictureTipActivity");
                intent.setClass(mContext, PictureTipActivity.class);
                // The notice content goes through the SdkInfoV2 singleton instead of the intent.
                // Only the picture URL travels as an extra.
                SdkInfoV2.getInstance().setData(notice_content);
                intent.putExtra("realUrl",notice_picurl);
                mContext.startActivity(intent);
                break;
        }
        mAccessToken = accelerator_login;
        mNotice_id = notice_id;
        mNotice_type = notice_type;
        // Event type 1 is reported right after the notice is handled, using the values just
        // stored.
        reportevent(1);
    }

    public static void reportevent(int event_type){
      AccountManager accountManager = new AccountManager();
      // Sends the stored token, notice id and type. Before any notice has been shown, these are
      // still null. Success and failure are both ignored.
      accountManager.configReportevent(mAccessToken, mNotice_id, mNotice_type,event_type, new UnionCallBack<JSONObject>() {
          @Override
          public void onSuccess(JSONObject jsonObject) {

          }

          @Override
          public void onFailure(String error) {

          }
      });
    }
    @Override
    public void invokePay(Context context, UnionUserInfo user, PayInfo info, String url) {
        Intent intent = new Intent();
        intent.setClass(context,PayActivity.class);
        Bundle bundle = new Bundle();
        // All three values travel as Serializable extras, including the URL string. PayActivity
        // reads them back under these keys.
        bundle.putSerializable("pay_user_info", user);
        bundle.putSerializable("pay_info",info);
        bundle.putSerializable("pay_url",url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
