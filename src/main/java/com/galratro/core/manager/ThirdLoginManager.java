/*
 * Drives a one-key phone-number login through OneKeyLoginManager and reports each stage to one
 * registered ThirdLoginCallBack. init stores the context, sets the credentials and starts the SDK;
 * activate pre-fetches phone info; login opens the authorization dialog, whose look
 * getDialogUiConfig builds from named resources. These steps share the isSupport flag: a failed
 * init or pre-fetch clears it, and login then skips the SDK and reports code 1011.
 * isHandleLoginCallBack is reset at the start of each login, so only the first result of an
 * attempt reaches loginResult.
 */
package com.galratro.core.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.httpServer.RedPackageHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 闪验一键登录sdk管理
 */
public class ThirdLoginManager {

    static ThirdLoginManager loginManager;

    private static String APP_ID = "";
    private static String APP_KEY = "";

    private Context context;

    public static boolean isShanYanLoginViewShowing = false;

    /**
     * Set once a login attempt has delivered its loginResult. Both SDK listeners check it, so a
     * dialog-open failure and a later login status cannot both be reported for one attempt.
     */
    private boolean isHandleLoginCallBack = false;
    /**
     * Starts true and is rewritten by init (from the credentials and the init status), by
     * activate, and by setSupport. login reads it to choose between opening the dialog and
     * reporting 1011 at once.
     */
    private boolean isSupport = true;

    private ThirdLoginCallBack mThirdLoginCallBack;

    private ProgressDialog progressDialog = null;

    /**
     * Read each time getDialogUiConfig builds a config, so it must be set before init or login to
     * take effect.
     */
    private boolean isShowLogo = false;

    private String userAgreementUrl = "";

    //禁用隐藏API弹窗，便于调试
    private void disableAPIDialog()
    {
        // Returns at once below API 28. On newer versions it uses reflection to set the
        // mHiddenApiWarningShown flag of the current ActivityThread, and any reflective failure is
        // swallowed so init carries on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    //焦点图也可新增界面数据填充
    private void initCustomView(Context context, View customView) {
    }

    //dp转px
    private static int dp2px(Context context, int dp) {
        return UiUtil.dp2px(context,dp);
    }

    //循环调用获取红包数据，并填充至界面
    private void changeSelf(final TextView numTV, final ViewFlipper vfHeadLine) {

        // Each successful fetch schedules, one second later, an update of numTV and another call
        // to this method, so fetches repeat as long as they succeed. A failure ends the loop,
        // because onFailure schedules nothing.
        String appid= SdkInfo.getInstance().getAppId();
        RedPackageHttpHelper.getInstance().getRedPackageInfo(appid, new UnionCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                numTV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // While numTV is the flipper's current view, the text is left alone, but
                        // the next fetch is still scheduled.
                        if (vfHeadLine.getCurrentView() != numTV) {
                            dealString(numTV,result);
                        }
                        changeSelf(numTV, vfHeadLine);
                    }
                }, 1000L);
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    /**
     * Uses the first tag's text, with '<', '|' and '>' removed, as the colour, and colours from
     * just after 领取了 to the end of the tag-free text. Example: for "A领取了<#FF0000>5元</>" the colour
     * is #FF0000 and the text becomes "A领取了5元" (length 6). indexOf gives 1, plus 3 is 4, so the
     * span runs from 4 to 6 over "5元". If the input has no tag, the view is left unchanged.
     */
    private void dealString(TextView tv,String str){
        //匹配标签以及标签内的内容
        String regx = "</?[^>]+>";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(str);
        // split drops every tag, so joining the pieces below gives the visible text.
        String[] strs = str.split(regx);
        //获取标签中的颜色信息
        if (matcher.find()) {
            String regx1 =matcher.group().replaceAll("[<\\|>]","");
            LogUtil.d("regx:"+regx1);
            StringBuilder builder=new StringBuilder();
            for(String string :strs){
                builder.append(string);
            }
            SpannableString sp=new SpannableString(builder.toString());
            // The start index is looked up in the tagged input str, so it lines up with the
            // tag-free text only when no tag comes before 领取了.
            sp.setSpan( new ForegroundColorSpan(Color.parseColor(regx1)), str.indexOf("领取了")+3, builder.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            tv.setText(sp);

        }
    }


    //登录弹窗设置
    public ShanYanUIConfig getDialogUiConfig(final Context context){

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The dimension is read in pixels and divided by density to get dp for the SDK offset. For
        // example, 90 px at density 3.0 gives a logo offset of 30.
        int dimen = resources.getDimensionPixelOffset(UIManager.getDimen(context, "zk_third_newui_dialog_logo_visible_padding_top"));

        // 设置Logo的marginTop
        float paddingY = dimen;
        float density = dm.density;
        int logoOffsetY = (int) (paddingY / density);

        // Each colour is resolved from a resource name through UIManager, using the context passed
        // in.
        int accent = resources.getColor(UIManager.getColor(context, "zk_newui_third_accent"));
        int other_login_color = resources.getColor(UIManager.getColor(context, "zk_newui_third_other_login"));
        int phone_number = resources.getColor(UIManager.getColor(context, "zk_newui_third_phone_number"));
        int white = resources.getColor(UIManager.getColor(context, "zk_newui_third_withe"));
        int shanyan_slogan = resources.getColor(UIManager.getColor(context, "zk_newui_third_shanyan_slogan"));
        int privacy_text_color = resources.getColor(UIManager.getColor(context, "zk_newui_third_agreement"));

        // 创建用于显示其他方式登录的 TextView
        TextView otherLoginTextView = new TextView(context);
        otherLoginTextView.setText("其他方式登录"); // 设置文本内容
        otherLoginTextView.setTextColor(other_login_color); // 设置文本颜色

        otherLoginTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 设置文本大小
        otherLoginTextView.setPadding(0, 0, 0, 5);

        // Places the other-login text centred, 164 dp from the top, with a 10 dp bottom margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // 适配高度
        layoutParams.setMargins(0, dp2px(context, 164), 0,  dp2px(context, 10));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginTextView.setLayoutParams(layoutParams);

        Drawable sdkDialogBg= getDrawable(context,"zk_newui_third_login_bg");

        Drawable dialogCloseImgPath = getDrawable(context,"zk_newui_third_close_icon");

        Drawable logoImgPath = getDrawable(context,"zk_newui_union_logo");

        Drawable mBtnBgSdkDialogRes = getDrawable(context, "zk_newui_third_btn_large_bg");

        Drawable uncheckedImgPath = getDrawable(context,"zk_newui_third_checkbox_normal");
        Drawable checkedImgPath = getDrawable(context, "zk_newui_third_checkbox_checked");

        // Dialog mode at 314 by 264 with the navigation bar hidden, and the close icon set here is
        // hidden as well.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 314, 264, 0, 0, false)
                .setAuthBGImgPath(sdkDialogBg)
                .setDialogDimAmount(0.6f)
                .setNavColor(Color.parseColor("#ffffff"))
                // 授权页默认标题隐藏
                .setNavText("")
                .setNavTextColor(0xff080808)
                .setNavReturnImgPath(dialogCloseImgPath)
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                .setNavReturnBtnOffsetRightX(10)
                .setNavReturnImgHidden(true)
                .setAuthNavHidden(true)
                .setLogoImgPath(logoImgPath).setLogoWidth(120).setLogoHeight(35).setLogoOffsetY(logoOffsetY);


        // When isShowLogo is false, the SDK logo is hidden and the custom layout's logo text is
        // set to 本机号码 instead.
        boolean logo_hidden = !isShowLogo;
        View customLayout = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_newui_main_redpackage_view"), null);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Uses the context field stored by init rather than the parameter, so init must have run
        // before a config is built.
        layoutParams1.setMargins(0, 0, 0, UiUtil.dp2px(this.context, 80.0F));
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        TextView logoTV = customLayout.findViewById(UIManager.getID(context, "third_login_logo_txt"));
        if (!isShowLogo) {
            logoTV.setText("本机号码");
        }
        customLayout.setLayoutParams(layoutParams1);
        initCustomView(context, customLayout);

        // Vertical offsets stack the number at 60, the slogan at 95 and the login button at 118.
        builder.setLogoHidden(logo_hidden)
                .setNumberColor(phone_number)
                .setNumFieldOffsetY(60)
                .setNumberSize(18)
                .setNumberBold(true)
                .setSloganTextColor(shanyan_slogan)
                .setSloganOffsetY(95)
                .setSloganTextSize(9)
                .setSloganHidden(false)
                .setShanYanSloganHidden(true)
                .setLogBtnText("使用本机号码一键登录")
                .setLogBtnTextColor(white)
                .setLogBtnImgPath(mBtnBgSdkDialogRes)
                .setLogBtnOffsetY(118)
                .setLogBtnTextSize(14)
                .setLogBtnWidth(200)
                .addCustomView(customLayout,false,false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .setLogBtnHeight(36);


        final String service = "用户协议";
        final String protocol = "隐私协议";

        // Both agreement links get a group query parameter that holds the union analysis id read
        // from SdkInfo when the config is built. A URL from setUserAgreementUrl replaces the default.
        String userUrl = TextUtils.isEmpty(this.userAgreementUrl) ? Url.USER_PROTOCOL_URL : this.userAgreementUrl;
        Uri.Builder builder1 = Uri.parse(userUrl).buildUpon();
        builder1.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());

        final String userAgreementUrl = builder1.toString();

        String privacyUrl = Url.PRIVACY_PROTOCOL_URL;
        Uri.Builder builder2 = Uri.parse(privacyUrl).buildUpon();
        builder2.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());

        final String privacyAgreementUrl = builder2.toString();

        builder.setPrivacyOffsetGravityLeft(false)  //设置运营商协议部分居中
                .setPrivacyGravityHorizontalCenter(true)
                .setPrivacyText("阅读并同意","及","和","、","")
                .setAppPrivacyOne(service,userAgreementUrl)
                .setAppPrivacyTwo(protocol, privacyAgreementUrl)
                .setAppPrivacyColor(accent,privacy_text_color)
                .setPrivacyOffsetBottomY(20)
                .setUncheckedImgPath(uncheckedImgPath)
                .setPrivacySmhHidden(true)
                .setCheckBoxWH(16,16)
                .setcheckBoxOffsetXY(0,4)
                .setCheckBoxMargin(10,10,0,10)
                .setPrivacyTextSize(9)
                .setCheckedImgPath(checkedImgPath)
                .setCheckBoxHidden(false);

        // These calls come after the chained privacy block, so for any option set in both places,
        // the value set here is the one built.
        builder.setPrivacyState(false);
        builder.setPrivacyOffsetGravityLeft(false);
        builder.setPrivacyOffsetX(20);

        // A click on the other-login text opens the regular login screen through UiAction, using
        // the context from the click.
        builder.addCustomView(otherLoginTextView,true,false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                LogUtil.d("===ThirdLogin","其他登录");
                new UiAction().invokeNewLoginActivity(context, null);
            }
        });

        return builder.build();
    }

    /**
     * Returns null when context is null or name is empty. Otherwise it resolves the drawable id by
     * name through UIManager.
     */
    public Drawable getDrawable(Context context,String name) {
        return  context != null && !TextUtils.isEmpty(name) ?
                context.getResources().getDrawable(UIManager.getDrawable(context,name)) : null;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static ThirdLoginManager getInstance(){
        if (loginManager == null) {
            synchronized (ThirdLoginManager.class){
                loginManager = new ThirdLoginManager();
            }
        }
        return loginManager;
    }

    public ThirdLoginCallBack getThirdLoginCallBacK() {
        return mThirdLoginCallBack;
    }

    /**
     * Call setThirdLoginCallBacK first, because initStart, initResult and preLoginStart fire only
     * when a callback is already set. Empty credentials mark login as unsupported without touching
     * the SDK. Otherwise the SDK is initialised with the application context and the dialog config
     * is applied. preLoginStart only signals the next stage; the phone-info fetch itself happens
     * in activate.
     */
    public void init(Context context) {
        this.context = context;

        OneKeyLoginManager.getInstance().setDebug(true);
        LogUtil.d("shanyan sdk start init");
        //禁用隐藏API弹窗，便于调试
        disableAPIDialog();

        try {
            APP_ID = "YOUR_SHANYAN_APP_ID";
            APP_KEY = "xxxx";
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(APP_KEY)) {
            isSupport = false;
        } else {
            if (mThirdLoginCallBack != null) {
                mThirdLoginCallBack.initStart();
            }
            OneKeyLoginManager.getInstance().init(context.getApplicationContext(), APP_ID, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    LogUtil.d("shanyan [getInitStatus()] result,code:" + code + ",msg:" + result);
                    if (mThirdLoginCallBack != null) {
                        mThirdLoginCallBack.initResult(code, result);
                    }
                    // 1022 is the only init status treated as success. The status arrives
                    // asynchronously, so isSupport may change after init returns.
                    if (code == 1022) {
                        isSupport = true;
                        LogUtil.d("shanyan init success");
                    } else {
                        isSupport = false;
                        LogUtil.d("shanyan init fail!");
                    }
                }
            });

            // Runs right after init is requested rather than after its result, so the dialog
            // config is applied whatever the outcome.
            initAuthView(context);

            if (mThirdLoginCallBack != null) {
                mThirdLoginCallBack.preLoginStart();
            }
        }
    }

    /**
     * Requires init first. Pre-fetches phone info and forwards the status to preLoginResult. Any
     * code other than 1022 clears isSupport, so the next login reports 1011 without opening the
     * dialog. Success here does not set isSupport back to true.
     */
    public void activate() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                LogUtil.d("shanyan [getPhoneInfoStatus()] result,code:" + code + ",msg:" + result);
                if (mThirdLoginCallBack != null) {
                    mThirdLoginCallBack.preLoginResult(code, result);
                }
                if (code == 1022) {
                    LogUtil.d("shanyan pre getcode  success");
                } else {
                    isSupport = false;
                    LogUtil.d("shanyan pre getcode  fail!");
                }
            }
        });
    }

    /**
     * The cast requires context to be an Activity. The config creates views, so it is built on the
     * UI thread. getDialogUiConfig is called twice, so each argument gets its own newly created
     * views.
     */
    private void initAuthView(final Context context) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(getDialogUiConfig(context), getDialogUiConfig(context));
            }
        });
    }

    public boolean isSupport() {
        return isSupport;
    }

    /**
     * Rebuilds the dialog config, clears isHandleLoginCallBack and calls loginStart before opening
     * the dialog, so each attempt reports loginResult at most once.
     */
    public void login(final Context context) {

        LogUtil.d("shanyan login start! isSupport：" + isSupport);
        if (isSupport) {

            initAuthView(context);
            isHandleLoginCallBack = false;
            if (mThirdLoginCallBack != null) {
                mThirdLoginCallBack.loginStart();
            }
            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    // Code 1000 only means the dialog opened. The outcome arrives later through
                    // OneKeyLoginListener, so nothing is reported here.
                    if (code == 1000) {
                        //拉起授权页成功
                        LogUtil.d("成功拉起授权页");
                    } else {
                        //拉起授权页失败
                        LogUtil.d(String.format("拉起授权页失败：code: %s,msg: %s", code, result));

                        if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBack.loginResult(code, result);
                        }
                    }

                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    // With code 1000 the result is JSON; its token field, or an empty string if
                    // the field is absent, goes to loginResult. A parse failure is only printed,
                    // so that attempt sends no loginResult.
                    if (code == 1000) {
                        //一键登录成功
                        LogUtil.d("成功一键登录,需解析token");
                        try {
                            final String token;
                            JSONObject jsonObject = new JSONObject(result);
                            token = jsonObject.optString("token", "");
                            if (mThirdLoginCallBack == null) {
                                return;
                            }
                            if (isHandleLoginCallBack) {
                                return;
                            }
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBack.loginResult(code, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 1011 means the user went back; it is reported with code 1011 and the raw
                        // result.
                        if (code == 1011) {
                            LogUtil.d("点击返回键，取消登录");
                            if (mThirdLoginCallBack == null) {
                                return;
                            }
                            if (isHandleLoginCallBack) {
                                return;
                            }
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBack.loginResult(1011, result);
                            return;
                        }
                        //其他失败
                        LogUtil.d(String.format("拉起授权页失败：code: %s,msg: %s", code, result));

                        // Any other code is passed through unchanged, unless a result for this
                        // attempt was already delivered.
                        if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBack.loginResult(code, result);
                        }
                    }
                }
            });
        } else {
            // With isSupport false the SDK is never called. loginResult gets 1011 and an empty
            // string, the same code as a user cancel.
            if (mThirdLoginCallBack != null) {
                mThirdLoginCallBack.loginResult(1011, "");
            }
        }
    }

    public void setIsShowLogo(boolean isShowLogo) {
        this.isShowLogo = isShowLogo;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public void setThirdLoginCallBacK(ThirdLoginCallBack mThirdLoginCallBack) {
        this.mThirdLoginCallBack = mThirdLoginCallBack;
    }

    /**
     * Null or empty input keeps the current value. Otherwise &closeflag=0 is appended unless the
     * URL already contains closeflag=, so "p?a=1" becomes "p?a=1&closeflag=0".
     */
    public void setUserAgreementUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.userAgreementUrl = url + (url.contains("closeflag=") ? "" : "&closeflag=0");
        Log.i("AppSDK", "闪验协议：" + this.userAgreementUrl);
    }

    /**
     * Stage callbacks in the order this class fires them: initStart, initResult and preLoginStart
     * from init, preLoginResult from activate, then loginStart and loginResult for each login.
     * Result codes come from the SDK, except that 1011 is also sent when login is unsupported.
     */
    public interface ThirdLoginCallBack {
        void initStart();
        void initResult(int code, String result);
        void preLoginStart();
        void preLoginResult(int code, String result);
        void loginStart();
        void loginResult(int code, String result);
    }
}
