/*
 * Robolectric tests of the YSDK channel. Anti-addiction notices show one dialog at a time, and the
 * logout type logs out. Qzone pay opens a signed URL in a WebView only after a QQ login with a
 * configured address. Each test logs in through YSDKApi and waits until the login JSON is saved in
 * shared preferences.
 */
package com.dorrivan.integrate.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.dlg.AntiAddictDialog;
import com.dorrivan.integrate.dlg.QzonePayDialog;
import com.pelmezo.sdk.AppTestBase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class YSDKSDKTest extends AppTestBase {
    private final YSDKSDK ysdk = YSDKSDK.getInstance();
    private Activity activity;

    /**
     * The activity is launched, and init awaited, once per test instance. Each login then waits
     * until the saved login JSON holds the new open_id, which shows the SDK has finished handling
     * it.
     */
    private UserLoginRet login(ePlatform platform) throws Exception {
        if (activity == null) {
            activity = launch(true);
            awaitUnity("InitSDK");
        }
        YSDKApi.login(platform);
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        idleUntil(() -> savedLogin().contains(ret.open_id));
        return ret;
    }

    private String savedLogin() {
        // Reads the stored login JSON; "" means nothing is stored, as after a logout.
        return activity.getSharedPreferences("ysdLoginKey", 0).getString("ysdLoginKey", "");
    }

    private static <T extends Dialog> List<T> shown(Class<T> type) {
        // The list includes dismissed dialogs, so its indexes count every dialog shown during the
        // test.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).map(type::cast)
                .collect(Collectors.toList());
    }

    /**
     * Feeds a time-limit instruction of the given type straight into the SDK, then runs the looper
     * so that any dialog appears.
     */
    private void instruct(int type) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.title = "健康游戏提示";
        ret.content = "您今日游戏时间已达上限";
        ysdk.executeInstruction("onTimeLimitNotify", ret);
        idle();
    }

    private static long reports() {
        // Counts the execution reports sent to YSDKApi by matching their log lines.
        return ShadowLog.getLogsForTag("YSDKApi").stream().filter(l -> l.msg.startsWith("reportAntiAddictExecute")).count();
    }

    @Test
    public void antiAddictLogoutNoticeLogsOutAndShowsOneAtATime() throws Exception {
        login(ePlatform.WX);
        try {
            instruct(2);
            instruct(1);
            // The type 1 notice that arrives while the type 2 dialog is open is dropped: it
            // produces no report and no second dialog.
            assertEquals(1, reports());
            assertEquals(1, shown(AntiAddictDialog.class).size());
            click(shown(AntiAddictDialog.class).get(0), "dyb_anti_action");
            // The type 2 dialog's action logs out, which is reported to Unity with code 10, and
            // clears the saved login.
            assertEquals(10, awaitUnity("Logout").getInt("code"));
            assertEquals("", savedLogin());
            instruct(1);
            assertEquals(2, reports());
            // The second dialog is at index 1 because the dismissed first one stays in the list;
            // its action does not log out.
            click(shown(AntiAddictDialog.class).get(1), "dyb_anti_action");
            assertFalse(unityMessages().toString().contains("Logout"));
        } finally {
            // Resets the execution state in finally so it does not carry over into later tests.
            ysdk.changeExecuteState(false);
        }
    }

    @Test
    public void qzonePayLoadsSignedUrlAfterQqLoginElseToasts() throws Exception {
        UserLoginRet qq = login(ePlatform.QQ);
        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(activity);
        ysdk.qzonePay(activity, "s1", "r1");
        // The parameters are in alphabetical key order, with appkey last. sig is the lowercase hex
        // MD5 of this string, zero-padded to 32 digits by %032x.
        String params = "accesstoken=" + qq.getAccessToken() + "&appid=" + config.getValue("thirdQQAppId")
                + "&openid=" + qq.open_id + "&partition=s1&roleid=r1&appkey=" + config.getValue("qzonePayKey");
        String sig = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(params.getBytes(StandardCharsets.UTF_8))));
        Dialog dialog = shown(QzonePayDialog.class).get(0);
        // The WebView is the second child of the dialog's root layout.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(config.getValue("qzonePayUrl") + "?" + params + "&sig=" + sig, shadowOf(web).getLastLoadedUrl());

        login(ePlatform.WX);
        // After a WX login, the pay call only shows a toast.
        ysdk.qzonePay(activity, "s1", "r1");
        idle();
        assertEquals("当前不是QQ登录，无法购买！", ShadowToast.getTextOfLatestToast());

        String url = config.getValue("qzonePayUrl");
        // The emptied address is applied through initSDK before paying, and pay then shows only a
        // toast instead of opening a dialog.
        config.put("qzonePayUrl", "");
        try {
            ysdk.initSDK(activity, config);
            ysdk.qzonePay(activity, "s1", "r1");
            idle();
            assertEquals("黄钻侧活动地址不能为空！", ShadowToast.getTextOfLatestToast());
        } finally {
            config.put("qzonePayUrl", url);
            // The real address is restored and applied again even if the assertion fails.
            ysdk.initSDK(activity, config);
        }
        // Only the QQ case opened a pay dialog.
        assertEquals(1, shown(QzonePayDialog.class).size());
    }
}
