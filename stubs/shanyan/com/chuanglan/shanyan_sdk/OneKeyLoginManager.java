// Stand-in for the one-key phone login SDK (not served; a sign-in service is not rebuilt):
// init checks the app id, getPhoneInfo checks for a ready SIM, and openLoginAuth shows a plain
// Dialog with the masked number whose login button returns a token hashed from the device's
// number. Codes: 1022 init/phone info ok, 1023 failure, 1000 dialog shown / login ok, 1011 cancel.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final int OK = 1022, FAIL = 1023, SHOWN = 1000, CANCEL = 1011;

    private boolean debug, inited, phoneReady, tracking;
    private Context app;
    private WeakReference<Activity> current = new WeakReference<>(null);
    private ShanYanUIConfig portrait;

    public static OneKeyLoginManager getInstance() { return INSTANCE; }

    public void setDebug(boolean debug) { this.debug = debug; }

    public void init(Context context, String appId, InitListener listener) {
        app = context;
        inited = context != null && !TextUtils.isEmpty(appId);
        if (inited && !tracking && context instanceof Application) {
            tracking = true;
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity a) { current = new WeakReference<>(a); }
                public void onActivityPaused(Activity a) { if (current.get() == a) current.clear(); }
                public void onActivityCreated(Activity a, Bundle b) {}
                public void onActivityStarted(Activity a) {}
                public void onActivityStopped(Activity a) {}
                public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                public void onActivityDestroyed(Activity a) {}
            });
        }
        log("init " + inited);
        if (listener != null) listener.getInitStatus(inited ? OK : FAIL, inited ? "init ok" : "empty app id");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String msg = "phone info ok";
        phoneReady = false;
        if (!inited) msg = "not initialised";
        else {
            TelephonyManager tm = tm();
            // This stub sets phoneReady from the SIM state alone, with no network request, whereas
            // the real SDK pre-fetches the number from the mobile carrier over cellular data.
            try { phoneReady = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY; }
            catch (RuntimeException e) { phoneReady = false; }
            if (!phoneReady) msg = "no ready SIM";
        }
        log(msg);
        if (listener != null) listener.getPhoneInfoStatus(phoneReady ? OK : FAIL, msg);
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        // The landscape argument is dropped here, so the dialog always uses the portrait config,
        // unlike the SDK, which applies the second config when the screen is in landscape.
        this.portrait = portrait;
    }

    public void openLoginAuth(boolean finish, final OpenLoginAuthListener open, final OneKeyLoginListener login) {
        Runnable r = new Runnable() {
            public void run() {
                Activity a = current.get();
                String err = !inited ? "not initialised" : !phoneReady ? "no phone info"
                        : a == null || a.isFinishing() ? "no current activity" : null;
                int code = FAIL;
                if (err == null) { show(a, login); code = SHOWN; err = "auth page shown"; }
                log(err);
                if (open != null) open.getOpenLoginAuthStatus(code, err);
            }
        };
        // Run on the main thread, after any config posted there earlier.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else new Handler(Looper.getMainLooper()).post(r);
    }

    // Builds and shows the dialog: masked number, custom views, login button.
    private void show(final Activity a, final OneKeyLoginListener login) {
        ShanYanUIConfig c = portrait != null ? portrait : new ShanYanUIConfig.Builder().build();
        final Dialog d = new Dialog(a);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(40, 40, 40, 40);
        box.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        if (c.background != null) box.setBackground(c.background);

        TextView num = new TextView(a);
        num.setText(mask(tel(0)));
        num.setTextSize(18);
        if (c.numberColor != null) num.setTextColor(c.numberColor);
        box.addView(num);

        for (final ShanYanUIConfig.CustomView cv : c.customViews) {
            final View v = cv.view;
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (cv.listener != null) cv.listener.onClick(a, view);
                    if (cv.finish) d.dismiss();
                }
            });
            box.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        Button btn = new Button(a);
        btn.setText(c.logBtnText != null ? c.logBtnText : "一键登录");
        if (c.logBtnTextColor != null) btn.setTextColor(c.logBtnTextColor);
        if (c.logBtnImg != null) btn.setBackground(c.logBtnImg);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();
                // The token is computed on the device as a SHA-1 hex of local phone data, whereas
                // the SDK's token is issued remotely and has to be exchanged on a server for the
                // number.
                if (login != null) login.getOneKeyLoginStatus(SHOWN, "{\"token\":\"" + token() + "\"}");
            }
        });
        box.addView(btn);

        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (login != null) login.getOneKeyLoginStatus(CANCEL, "user cancelled");
            }
        });
        d.setContentView(box);
        d.show();
    }

    // Hex SHA-1 of the number, else of the subscriber id, else of the SIM operator.
    private String token() {
        String n = tel(0), s = n != null ? n : tel(1) != null ? "imsi:" + tel(1) : "op:" + tel(2);
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // 13812345678 -> 138****5678; unknown numbers show as stars.
    private static String mask(String n) {
        String d = n == null ? "" : n.replaceAll("\\D", "");
        if (d.length() > 11) d = d.substring(d.length() - 11);
        return d.length() < 7 ? "***********" : d.substring(0, 3) + "****" + d.substring(d.length() - 4);
    }

    // 0 = line-1 number, 1 = subscriber id, 2 = SIM operator; null if missing or not permitted.
    private String tel(int what) {
        try {
            TelephonyManager tm = tm();
            String s = tm == null ? null : what == 0 ? tm.getLine1Number() : what == 1 ? tm.getSubscriberId() : tm.getSimOperator();
            return TextUtils.isEmpty(s) ? null : s;
        } catch (RuntimeException e) { return null; } // SecurityException etc.
    }

    private TelephonyManager tm() {
        return app == null ? null : (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void log(String msg) { if (debug) Log.d("OneKeyLogin", msg); }
}
