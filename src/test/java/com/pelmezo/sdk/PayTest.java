/*
 * Tests XGameSDK.pay, SubmitExtData and exitSDK after a launch. Every pay outcome reaches Unity as
 * a "Pay" message carrying the same orderId: code 100 on success, 101 on cancel and 102 on
 * failure. The YSDKApi pay state set by each test decides the recharge result, and the server's
 * canPay flag decides whether the balance can pay without a recharge. Counts of Robolectric log
 * lines under the YSDKApi and YSDKTAG tags show which calls were made.
 */
package com.pelmezo.sdk;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.DialogFragment;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.trackingio.sdk.TrackingIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends AppTestBase {

    /**
     * Builds an order with price 6 and num 1 for the given orderId; every other field is fixed.
     */
    private static String payJson(String orderId) {
        return "{\"orderId\":\"" + orderId + "\",\"serverId\":\"1\",\"serverName\":\"一区\",\"roleId\":\"r1\","
                + "\"roleLevel\":\"30\",\"roleName\":\"月梦\",\"rate\":\"10\",\"leaveCoin\":\"0\",\"vipLevel\":\"1\","
                + "\"guildName\":\"\",\"price\":6,\"productId\":\"p6\",\"productName\":\"60钻石\","
                + "\"coinType\":\"钻石\",\"productDesc\":\"60钻石\",\"num\":1}";
    }

    private void login() throws Exception {
        MainActivity activity = launch(true);
        awaitUnity("InitSDK");
        XGameSDK.login();
        idle();
        DialogFragment dlg = (DialogFragment) activity.getFragmentManager().findFragmentByTag("switchLoginDlg");
        click(dlg.getDialog(), "img_wx_login");
        assertEquals(0, awaitUnity("Login").getInt("code"));
    }

    private JSONObject pay(String orderId, int code) throws Exception {
        XGameSDK.pay(payJson(orderId));
        JSONObject res = awaitUnity("Pay");
        assertEquals(code, res.getInt("code"));
        assertEquals(orderId, res.getJSONObject("data").getString("orderId"));
        return res.getJSONObject("data");
    }

    /**
     * Counts the lines logged under the tag whose message contains the given text; ShadowLog keeps
     * every line from the whole test.
     */
    private static long logs(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(part)).count();
    }

    @Test
    public void rechargeOutcomesReachUnityWithOrderId() throws Exception {
        login();
        // The order without num must send no Pay message: otherwise pay("o1") would take that
        // message first and its orderId check would fail.
        XGameSDK.pay(payJson("bad").replace(",\"num\":1", ""));
        assertEquals("支付失败！", pay("o1", 102).getString("data"));
        // Exactly one recharge line appears, for o1, so the malformed order made no recharge.
        assertEquals(1, logs("YSDKApi", "recharge 1 60"));
        YSDKApi.setPayStateForTests(PayRet.PAYSTATE_PAYCANCEL);
        assertEquals("支付取消！", pay("o2", 101).getString("data"));
        YSDKApi.setPayStateForTests(PayRet.PAYSTATE_PAYSUCC);
        // A success carries no data field, unlike the failure and cancel answers.
        assertFalse(pay("o3", 100).has("data"));
        // The test idles until the payment event appears. Both events carry o3, alipay and the
        // price 6 as 6.0.
        idleUntil(() -> TrackingIO.getEvents().contains("payment o3 alipay CNY 6.0"));
        assertTrue(TrackingIO.getEvents().contains("order o3 alipay 6.0"));
        // All three Pay messages have been taken, so none may remain in the queue.
        assertFalse(unityMessages().toString().contains("\"Pay\""));
    }

    @Test
    public void balanceThatCanPayIsChargedWithoutRecharge() throws Exception {
        login();
        // When the balance can pay, the order succeeds with code 100 and no recharge line is
        // logged.
        server.setCanPayForTests(true);
        pay("c1", 100);
        assertEquals(0, logs("YSDKApi", "recharge "));
    }

    @Test
    public void unknownResultQueriesBalanceAgainUntilItCanPay() throws Exception {
        login();
        // With an unknown recharge result, the balance is queried again. The test waits for the
        // second canPay log, then lets the balance pay. Success then arrives after PayResultUnknow
        // was logged twice and one recharge was made.
        YSDKApi.setPayStateForTests(PayRet.PAYSTATE_PAYUNKOWN);
        XGameSDK.pay(payJson("u1"));
        idleUntil(() -> logs("YSDKTAG", "canPay: ") == 2);
        server.setCanPayForTests(true);
        assertEquals(100, awaitUnity("Pay").getInt("code"));
        assertEquals(2, logs("YSDKTAG", "PayResultUnknow"));
        assertEquals(1, logs("YSDKApi", "recharge "));
    }

    @Test
    public void submitExtDataReportsRoleInfo() throws Exception {
        launch(true);
        awaitUnity("InitSDK");
        // Seconds since the epoch, the unit of the last field in the reportGameRoleInfo line.
        long before = System.currentTimeMillis() / 1000;
        XGameSDK.SubmitExtData("{\"dataType\":1,\"roleId\":\"r1\",\"roleName\":\"月梦\",\"roleLevel\":30,"
                + "\"serverId\":\"1\",\"serverName\":\"一区\",\"roleCTime\":\"1786000000\"}");
        String msg = ShadowLog.getLogsForTag("YSDKApi").stream().filter(l -> l.msg.startsWith("reportGameRoleInfo"))
                .findFirst().get().msg;
        // The line lists the submitted role values and ends with the current time in seconds,
        // which must fall between before and now.
        assertTrue(msg, msg.startsWith("reportGameRoleInfo 1 一区 r1 月梦 1786000000 30 "));
        long now = Long.parseLong(msg.substring(msg.lastIndexOf(' ') + 1));
        assertTrue(now >= before && now <= System.currentTimeMillis() / 1000);
        // dataType 1 reports the role without calling setAntiAddictGameStart. dataType 2 does
        // both, and its level 31 appears in exactly one line.
        assertEquals(0, logs("YSDKApi", "setAntiAddictGameStart"));
        XGameSDK.SubmitExtData("{\"dataType\":2,\"roleId\":\"r1\",\"roleLevel\":\"31\",\"serverId\":\"1\",\"serverName\":\"一区\"}");
        assertEquals(1, logs("YSDKApi", "setAntiAddictGameStart"));
        assertEquals(2, logs("YSDKApi", "reportGameRoleInfo"));
        assertEquals(1, logs("YSDKApi", " 31 "));
    }

    @Test
    public void exitCancelTellsUnity() throws Exception {
        launch(true);
        awaitUnity("InitSDK");
        XGameSDK.exitSDK();
        idle();
        // exitSDK shows an AlertDialog; its negative button cancels the exit, which reaches Unity
        // as code 1.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, awaitUnity("ExitSDK").getInt("code"));
    }
}
