/*
 * Robolectric tests drive the SDK's screens and entry points against the in-process StubServer,
 * checking which activity starts, what a WebView loads, which dialog or toast appears and what the
 * server records. setUp runs before each test: it points Url at the stub's port and resets the
 * shared login singletons. The helpers await and into bring results from asynchronous server calls
 * back to the test thread, while next and loaded read what a screen started or showed. Tests that
 * need a signed-in user call login first, which stores that user in UserManager so later screens
 * and requests use its token.
 */
package com.galratro.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.newui.AutoLoginActivity;
import com.galratro.newui.AutoLoginSelectAccountActivity;
import com.galratro.newui.LoginActivity;
import com.galratro.newui.PictureTipActivity;
import com.galratro.newui.pay.PayActivity;
import com.galratro.newui.webview.CommonWebviewActivity;
import com.galratro.server.StubServer;
import com.galratro.ts.H5TsServerGameActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Plain host activity built fresh for each test; started intents and added fragments are read
     * back from it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // StubServer.start binds only once per JVM, with a free port (0) and latest version 2;
        // later calls return the same port. The stub's tokens and recorded events therefore carry
        // over between tests. Setting the host here also undoes the port-1 host that the update
        // test sets.
        Url.setHost("http://localhost:" + StubServer.start(0, 2));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets singleton state that some tests change, so order between tests does not matter;
        // third-party login stays unsupported unless a test turns it on.
        UnionSDK.getInstance().logined = false;
        ThirdLoginManager.getInstance().setSupport(false);
    }

    /** Runs the main looper until the value arrives from a server call, ten seconds at most. */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Idling the main looper on each round lets callbacks posted to it run. If nothing
        // arrives, null is returned and the caller's cast or assertion fails.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs any main-thread work queued together with the result before the caller checks
        // screen state.
        shadowOf(Looper.getMainLooper()).idle();
        return ref.get();
    }

    /**
     * Success stores the value and failure stores a "failure: " string, so await ends either way
     * and a type check can tell the two apart.
     */
    static <T> UnionCallBack<T> into(final AtomicReference<Object> ref) {
        return new UnionCallBack<T>() {
            public void onSuccess(T t) { ref.set(t); }
            public void onFailure(String error) { ref.set("failure: " + error); }
        };
    }

    /**
     * Both started-activity queues are popped on each call, and the host activity's intent wins
     * when both have one; null means nothing was started since the last call.
     */
    private Class<?> next() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent own = shadowOf(activity).getNextStartedActivity();
        Intent found = own != null ? own : intent;
        return found == null ? null : (Class<?>) classOf(found);
    }

    /**
     * A component name that names no loadable class becomes a test failure instead of a checked
     * exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Relies on the WebView being the first child of the content view, as CommonWebviewActivity
     * sets it up, and returns the last URL the shadow recorded.
     */
    private static String loaded(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Logs in through the stub's account channel. The stub derives the uid from the account name
     * and issues a fresh token on each call. setUserInfo makes that user current, and the token is
     * returned for tests that send it themselves.
     */
    private String login(String account) throws InterruptedException {
        AtomicReference<Object> ref = new AtomicReference<>();
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("password", "secret");
        new AccountManager().startOuth(activity, "account", map, JobsTest.<LoginResponse>into(ref));
        // If the stub answers with a failure, ref holds a String and this cast throws.
        UnionUserInfo user = ((LoginResponse) await(ref)).getUserInfo();
        UserManager.getInstance().setUserInfo(activity, user);
        return user.getToken();
    }

    /**
     * Routing: with no saved user, LoginActivity starts; with a saved user, AutoLoginActivity
     * starts; while already logged in, or after auto-login is turned off in preferences,
     * AutoLoginSelectAccountActivity starts instead.
     */
    @Test
    public void invokeMainRoutesBySavedAccountAndPreference() {
        InvokeUi ui = new InvokeUi();
        ui.invokeMain(activity, null);
        assertEquals(LoginActivity.class, next());
        UserInfo saved = new UserInfo("player", "t");
        ui.invokeMain(activity, saved);
        assertEquals(AutoLoginActivity.class, next());
        UnionSDK.getInstance().logined = true;
        ui.invokeMain(activity, saved);
        assertEquals(AutoLoginSelectAccountActivity.class, next());
        UnionSDK.getInstance().logined = false;
        // commit writes synchronously, so the next invokeMain already reads false.
        activity.getSharedPreferences("galratro_sdk", Context.MODE_PRIVATE).edit().putBoolean("is_auto_login", false).commit();
        ui.invokeMain(activity, saved);
        assertEquals(AutoLoginSelectAccountActivity.class, next());
    }

    /**
     * With third-party login unsupported (see setUp), one-key phone login fails and falls back to
     * the login screen; two calls must start it only once, so the second next() is null.
     */
    @Test
    public void phoneLoginFailureOpensLoginScreenOnce() {
        InvokeUi ui = new InvokeUi();
        ui.invokePhoneAuth(activity);
        ui.invokePhoneAuth(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class, next());
        assertEquals(null, next());
        assertEquals("该手机卡无法使用一键登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountLoginRefusesEmptyFieldsThenReachesInnerCallback() throws InterruptedException {
        AtomicReference<Object> ref = new AtomicReference<>();
        UnionSDK.sLoginInnerCallback = JobsTest.<LoginResponse>into(ref);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = screen.findViewById(com.galratro.R.id.zk_login_account);
        Button loginButton = screen.findViewById(com.galratro.R.id.zk_login_btn);
        account.setText("player1");
        loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(com.galratro.R.id.zk_login_password)).setText("secret");
        loginButton.performClick();
        assertEquals("player1", ((LoginResponse) await(ref)).getUserInfo().getUserAccount());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void selectAccountLogsSavedAccountIn() throws InterruptedException {
        // Stores a logged-in user so the select-account screen has a saved account to offer.
        login("saved");
        AtomicReference<Object> ref = new AtomicReference<>();
        UnionSDK.sLoginInnerCallback = JobsTest.<LoginResponse>into(ref);
        Activity screen = Robolectric.buildActivity(AutoLoginSelectAccountActivity.class).setup().get();
        screen.findViewById(com.galratro.R.id.zk_select_login).performClick();
        assertEquals("saved", ((LoginResponse) await(ref)).getUserInfo().getUserAccount());
    }

    /**
     * No WeChat client is installed under Robolectric, so both login and share give the same
     * toast.
     */
    @Test
    public void wechatAbsentShowsToast() {
        InvokeUi ui = new InvokeUi();
        ui.invokeWechat(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还未安装微信客户端～", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the second assertion cannot pass on the first call's toast.
        ShadowToast.reset();
        ui.invokeWechatShare(activity, "t", "http://x", "d", "url", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还未安装微信客户端～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCenterShowsCurrentUser() throws InterruptedException {
        login("center");
        new InvokeUi().invokeUserCenter(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The user-center dialog message must contain the account name that login used.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("center"));
    }

    @Test
    public void h5GameScreenTakesOrientationAndEntryPoint() {
        // Mode 1 must give landscape, and entry_point must be loaded unchanged.
        InvokeUi.invokeTsActivity(activity, 1, "http://localhost/game.html");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        H5TsServerGameActivity screen = Robolectric.buildActivity(H5TsServerGameActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals("http://localhost/game.html", loaded(screen));
    }

    @Test
    public void updateAppGivesJsonOrErrorString() throws InterruptedException {
        AtomicReference<Object> ref = new AtomicReference<>();
        new InvokeUi().updateApp(activity, into(ref));
        assertTrue(((JSONObject) await(ref)).optBoolean("need_update"));
        // Nothing is expected to answer on port 1, so the request fails and into stores a String.
        Url.setHost("http://localhost:1");
        ref.set(null);
        new InvokeUi().updateApp(activity, into(ref));
        assertTrue(await(ref) instanceof String);
    }

    @Test
    public void commonWebviewShowsPageForType() {
        new InvokeUi().invokeCommonWebview(activity, "bind_phone");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CommonWebviewActivity screen = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();
        // The type parameter must come first in the query.
        assertTrue(loaded(screen).startsWith(Url.WEBVIEW_URL + "?type=bind_phone"));
    }

    /**
     * First call: the bind tip shows, and closing it opens the certify fragment. Second call on
     * the same day: BindPhoneRecordUtil already holds today, so no bind tip is added and certify
     * opens directly.
     */
    @Test
    public void bindPhoneShowsOncePerDayThenGoesToCertify() throws InterruptedException {
        login("binder");
        InvokeUi ui = new InvokeUi();
        ui.invokeBindPhoneUI(activity, "bind_phone", "1");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了您的账号安全，请绑定手机号", shadowOf(tip).getMessage().toString());
        tip.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("certify_id_tip") != null);
        // Removing the first certify fragment makes the later non-null check prove that a new one
        // was added.
        activity.getFragmentManager().beginTransaction().remove(activity.getFragmentManager().findFragmentByTag("certify_id_tip")).commitNow();
        ui.invokeBindPhoneUI(activity, "bind_phone", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("bind_phone_tip"));
        assertTrue(activity.getFragmentManager().findFragmentByTag("certify_id_tip") != null);
    }

    @Test
    public void certifySubmitsPrefilledFieldsAndCallsBackOnDismiss() throws InterruptedException {
        String token = login("certifier");
        AtomicReference<Object> ref = new AtomicReference<>();
        new InvokeUi().invokeCertifyUI(activity, token, "1", "张三", "", into(ref));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button submit = dialog.findViewById(com.galratro.R.id.zk_certify_submit);
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写姓名和身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(com.galratro.R.id.zk_certify_card)).setText("11010119900307451X");
        submit.performClick();
        assertEquals(Boolean.TRUE, await(ref));
    }

    @Test
    public void noticesShowByTypeAndReportTheEvent() throws InterruptedException {
        InvokeUi.invokeNotificationGameUiV2(activity, "tk", 1, "公告", "内容", null, null, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        InvokeUi.invokeNotificationGameUiV2(activity, "tk", 3, "图", "图文内容", null, "http://localhost/p.png", 9);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PictureTipActivity screen = Robolectric.buildActivity(PictureTipActivity.class, intent).setup().get();
        // The picture WebView is the second child of the content view's first child.
        assertEquals("http://localhost/p.png", shadowOf((WebView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getLastLoadedUrl());
        // Reporting is asynchronous, so this polls for up to about ten seconds for the later
        // event. contains is used because the stub's event list is shared with other tests.
        for (int i = 0; i < 500 && !StubServer.reportedEvents().contains("tk,9,3,1"); i++) {
            Thread.sleep(20);
        }
        assertTrue(StubServer.reportedEvents().contains("tk,7,1,1"));
        assertTrue(StubServer.reportedEvents().contains("tk,9,3,1"));
    }

    @Test
    public void payOpensPayPageForOrder() throws InterruptedException {
        login("payer");
        UnionSDK.getInstance().init(activity, "app1", "g1");
        UnionSDK.getInstance().pay(activity, new PayInfo("order42", "gems", 600));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        String url = loaded(screen);
        assertTrue(url.startsWith(Url.PAY_URL + "?order_id=order42"));
        assertTrue(url.contains("amount=600"));
    }

    @Test
    public void thirdLoginUnsupportedReportsOne011() {
        final AtomicReference<Object> code = new AtomicReference<>();
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBack() {
            public void initStart() { }
            public void initResult(int c, String r) { }
            public void preLoginStart() { }
            public void preLoginResult(int c, String r) { }
            public void loginStart() { }
            public void loginResult(int c, String r) { code.set(c); }
        });
        ThirdLoginManager.getInstance().login(activity);
        assertEquals(1011, code.get());
        assertFalse(ThirdLoginManager.getInstance().isSupport());
    }

    @Test
    public void customUserAgreementUrlReachesDialog() {
        ThirdLoginManager manager = ThirdLoginManager.getInstance();
        manager.init(activity);
        manager.setUserAgreementUrl("https://h5.test/agree?a=1");
        String url = manager.getDialogUiConfig(activity).privacyOneUrl;
        // The URL is also the assertion message, so a failure shows what was built.
        assertTrue(url, url.startsWith("https://h5.test/agree?a=1&closeflag=0&group="));
    }

    @Test
    public void overseasFlagFromAssetAndItsFallbacks() throws Exception {
        SdkInfoV2 info = SdkInfoV2.getInstance();
        info.getZKConfigJson(activity);
        java.lang.reflect.Field json = SdkInfoV2.class.getDeclaredField("zkConfigJson");
        json.setAccessible(true);
        assertTrue(((String) json.get(info)).contains("zk_overseas"));
        assertFalse(info.isZKOverseas());
        json.set(info, "{\"zk_overseas\": true}");
        assertTrue(info.isZKOverseas());
        json.set(info, "{}");
        assertFalse(info.isZKOverseas());
        json.set(info, "{\"zk_overseas\": \"x\"}");
        assertFalse(info.isZKOverseas());
    }
}
