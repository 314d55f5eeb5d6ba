/*
 * Example: the game's part. An Activity calls UnionSDK's init, login (one-key phone login on a
 * device with a SIM) and pay, against the stub server; each step prints what it reached.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.usercenter.UserManager;
import com.galratro.invoke.JobsTest;
import com.galratro.server.StubServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Depth-first search that returns the first Button in the view tree, checking children in
     * index order, or null if there is none.
     */
    static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void gameLogsInByPhoneAndPays() throws InterruptedException {
        // Same stub as JobsTest; in one JVM it keeps its first port and version.
        Url.setHost("http://localhost:" + StubServer.start(0, 2));
        // Only created here, so init runs before start and resume.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity game = controller.get();
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM and a line number let the SDK offer one-key phone login instead of falling
        // back to the login screen.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setLine1Number("13800001234");

        UnionSDK.getInstance().init(game, "app1", "group1");
        controller.start().resume();
        System.out.println("init: done, server " + Url.HOST);
        final AtomicReference<Object> user = new AtomicReference<>();
        UnionSDK.getInstance().login(game, new UnionCallBack<UnionUserInfo>() {
            public void onSuccess(UnionUserInfo info) { user.set(info); }
            public void onFailure(String error) { user.set(error); }
        });
        // Runs the posted work that shows the phone-login dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("login: phone login dialog shown " + dialog.isShowing());
        // Clicks the first button found in the dialog's window, so this depends on the confirm
        // button coming first in the layout.
        button(dialog.getWindow().getDecorView()).performClick();
        // A failure stores a String, and this cast then throws.
        UnionUserInfo info = (UnionUserInfo) JobsTest.await(user);
        System.out.println("login: uid " + info.getUid() + ", account " + info.getUserAccount());
        // Login must both set the current user and save the account for later auto-login.
        assertEquals(info, UserManager.getInstance().getUserInfo());
        assertEquals(info.getUserAccount(), UserManager.getInstance().getSavedUser(game).getUserAccount());

        UnionSDK.getInstance().pay(game, new PayInfo("order1", "gems", 600));
        // Pay starts an activity; its short class name shows which page opened.
        System.out.println("pay: opened " + shadowOf(game).getNextStartedActivity().getComponent().getShortClassName());
    }
}
