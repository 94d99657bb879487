/*
 * Each step below waits for its Unity message, so a step that never reports fails the run after 10
 * s. Speech output goes to standard output through the listener instead.
 */
package com.pelmezo.sdk;

import android.app.DialogFragment;

import com.zalvelor.manager.ISpeechListener;
import com.zalvelor.manager.SpeechManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric: the SDK server stand-in, DYBApplication and the start activity
 * on a first run (consent, then the permission prompt), then the calls that Unity makes. Each
 * UnitySendMessage line shows on standard output.
 */
public class Start extends AppTestBase {

    @Test
    public void run() throws Exception {
        MainActivity activity = launch(false);
        // With false passed to launch, the agreement dialog shows first, and confirming it brings
        // up the permission prompt.
        click(ShadowDialog.getLatestDialog(), "dyb_agreement_prompt_dlg_confirm");
        click(ShadowDialog.getLatestDialog(), "dyb_permission_prompt_dlg_confirm");
        awaitUnity("InitSDK");

        XGameSDK.login();
        idle();
        DialogFragment loginDialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("switchLoginDlg");
        click(loginDialog.getDialog(), "img_wx_login");
        awaitUnity("Login");

        // Here price is a string, where PayTest sends a number.
        XGameSDK.pay("{\"orderId\":\"order-1\",\"serverId\":\"1\",\"serverName\":\"一区\",\"roleId\":\"r1\","
                + "\"roleLevel\":\"30\",\"roleName\":\"月梦\",\"rate\":\"10\",\"leaveCoin\":\"0\",\"vipLevel\":\"1\","
                + "\"guildName\":\"\",\"price\":\"6\",\"productId\":\"p6\",\"productName\":\"60钻石\","
                + "\"coinType\":\"钻石\",\"productDesc\":\"60钻石\",\"num\":1}");
        awaitUnity("Pay");

        XGameSDK.SubmitExtData("{\"dataType\":2,\"roleId\":\"r1\",\"roleName\":\"月梦\",\"roleLevel\":\"30\","
                + "\"serverId\":\"1\",\"serverName\":\"一区\",\"roleCTime\":\"1786000000\"}");

        SpeechManager speech = SpeechManager.getInstance();
        speech.onCreate(activity, 5);
        speech.setErrorListener(new ISpeechListener() {
            public void Handler(int code, String msg) {
                System.out.println("speech error " + code + " " + msg);
            }

            public void ChangeTo(String msg) {
                System.out.println("speech text " + msg);
            }
        });
        speech.start("rec", "wav");
        speech.stop();

        XGameSDK.logout();
        awaitUnity("Logout");

        XGameSDK.exitSDK();
        idle();
        // android.R.id.button2 is the AlertDialog's negative button, so this click cancels the
        // exit.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        awaitUnity("ExitSDK");
    }
}
