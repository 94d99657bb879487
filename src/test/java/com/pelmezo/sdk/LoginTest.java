/*
 * Exercises login against SDKServer. XGameSDK.login shows the "switchLoginDlg" fragment, and
 * clicking one of its image views signs in. The outcome reaches Unity as a "Login" message: code 0
 * with uid, token and adult, or code 2 with the failure text. The tests cover a second login
 * without a dialog, a stopped or re-keyed server, a cancelled dialog, logout with code 10, and the
 * FloatView button, where a tap opens a SimulateDialog and a drag opens none.
 */
package com.pelmezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrivan.achive.FloatView;
import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.server.SDKServer;

import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    private MainActivity act;

    /**
     * Waits for InitSDK so that login is not called before the SDK has reported its start.
     */
    private void start() throws Exception {
        act = launch(true);
        awaitUnity("InitSDK");
    }

    /**
     * Idles first because fragment transactions run through the main looper; findFragmentByTag
     * gives null when no fragment has that tag.
     */
    private DialogFragment loginDialog() {
        idle();
        return (DialogFragment) act.getFragmentManager().findFragmentByTag("switchLoginDlg");
    }

    private JSONObject login(String choice) throws Exception {
        XGameSDK.login();
        click(loginDialog().getDialog(), choice);
        return awaitUnity("Login");
    }

    private static void assertFailed(JSONObject login) throws Exception {
        assertEquals(2, login.getInt("code"));
        assertEquals("登录失败", login.getString("data"));
    }

    @Test
    public void weChatLoginThenSecondLoginWithoutDialog() throws Exception {
        start();
        JSONObject first = login("img_wx_login");
        assertEquals(0, first.getInt("code"));
        JSONObject data = first.getJSONObject("data");
        assertFalse(data.getString("uid").isEmpty());
        assertFalse(data.getString("token").isEmpty());
        assertEquals("0", data.getString("adult"));

        // With the login kept, a second call answers without showing a dialog and reports the same
        // uid as the first.
        XGameSDK.login();
        JSONObject second = awaitUnity("Login");
        assertNull(loginDialog());
        assertEquals(0, second.getInt("code"));
        assertEquals(data.getString("uid"), second.getJSONObject("data").getString("uid"));
    }

    @Test
    public void unreachableOrRefusingServerFailsLoginAndSavesNothing() throws Exception {
        start();
        // With the server stopped, the HTTP call cannot connect, and this must still reach Unity
        // as code 2.
        server.stop();
        assertFailed(login("img_wx_login"));

        Properties settings = new Properties();
        settings.load(act.getAssets().open("dyb_config.properties"));
        // The new server is built from the app's settings with logSecret changed, so the app's
        // signed request is expected to be refused; the login must fail in the same way.
        settings.setProperty("logSecret", "another secret");
        server = new SDKServer(new SDKConfigData(settings));
        server.start();
        assertFailed(login("img_wx_login"));

        // Neither failure kept a login, so the next call shows the dialog again.
        XGameSDK.login();
        assertNotNull(loginDialog());
    }

    @Test
    public void dialogClosedWithoutChoiceFailsAndQqNeedsItsApp() throws Exception {
        start();
        XGameSDK.login();
        // cancel() closes the dialog without a choice, and that must be reported as a failed
        // login.
        loginDialog().getDialog().cancel();
        assertFailed(awaitUnity("Login"));

        XGameSDK.login();
        click(loginDialog().getDialog(), "img_qq_login");
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutThenDialogAgain() throws Exception {
        start();
        login("img_wx_login");
        XGameSDK.logout();
        // Logout reports code 10 and clears XGameSDK.isLogined, so the next login needs the dialog
        // again.
        assertEquals(10, awaitUnity("Logout").getInt("code"));
        assertFalse(XGameSDK.isLogined);
        XGameSDK.login();
        assertNotNull(loginDialog());
    }

    /** A touch that goes down and up at nearly the same place, which the view turns into a click. */
    private static SimulateDialog tap(View button) {
        // Moves 2 px to the right at the same height, from (20,20) to (22,20).
        return drag(button, 20, 20, 22, 20);
    }

    /** A touch that goes down at one place and comes up at another, both inside the button. */
    private static SimulateDialog drag(View button, float fromX, float fromY, float toX, float toY) {
        // Both events use time 0 and no meta state. Coordinates passed to dispatchTouchEvent are
        // relative to the button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
        // Returns the first SimulateDialog still showing among the dialogs Robolectric recorded,
        // or null when the gesture opened none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SimulateDialog && d.isShowing()) {
                return (SimulateDialog) d;
            }
        }
        return null;
    }

    @Test
    public void floatViewSwitchConfirmLogsOutCancelOnlyClosesAndDragOpensNothing() throws Exception {
        start();
        login("img_wx_login");
        FloatView floatView = FloatView.getInstance(act);
        // addContentView throws on a view that already has a parent, so the view is detached first
        // if an earlier test attached it.
        if (floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // -2 is WRAP_CONTENT for both width and height.
        act.addContentView(floatView, new FrameLayout.LayoutParams(-2, -2));
        View button = floatView.getChildAt(0);

        // The negative button only closes the dialog. The queue must be empty because login()
        // already took the Login message and nothing else was sent.
        SimulateDialog dialog = tap(button);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(unityMessages().isEmpty());

        Thread.sleep(1000); // FloatView drops clicks within 1 s of the last one
        // A 40 px move left, from (45,25) to (5,25), and a straight move down, from (25,5) to
        // (25,45), must each open nothing.
        assertNull(drag(button, 45, 25, 5, 25)); // to the left
        Thread.sleep(1000);
        assertNull(drag(button, 25, 5, 25, 45)); // only down
        Thread.sleep(1000);
        // The positive button logs out, which reaches Unity as code 10.
        tap(button).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(10, awaitUnity("Logout").getInt("code"));
        XGameSDK.login();
        assertNotNull(loginDialog());
    }
}
