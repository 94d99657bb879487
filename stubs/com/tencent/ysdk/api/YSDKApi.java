/*
 * Stand-in for Tencent YSDK's API (a sign-in and payment service, not rebuilt here). Sign-in
 * succeeds at once with a new open id and keeps that login record until logout; a payment answers
 * unpaid; reports and anti-addiction calls are logged under the tag "YSDKApi".
 */
package com.tencent.ysdk.api;

import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    /** Returned by getLoginRecord while nobody is signed in. */
    public static final int FLAG_NOT_LOGGED_IN = 3100;

    private static UserListener sUserListener;
    /**
     * Stored but never called in this stub, whereas YSDK itself calls this listener when a
     * play-time or login limit applies.
     */
    private static AntiAddictListener sAntiAddictListener;
    private static BuglyListener sBuglyListener;
    private static IScreenImageCapturer sScreenCapturer;
    private static UserLoginRet sLoginRecord;
    private static int sPayState = PayRet.PAYSTATE_PAYERROR;

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        sAntiAddictListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        sBuglyListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        sScreenCapturer = capturer;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        // The tokens are random local values in this stub, whereas YSDK itself receives them from
        // Tencent's servers after the QQ or WeChat sign-in.
        ret.accessToken = UUID.randomUUID().toString().replace("-", "");
        ret.payToken = UUID.randomUUID().toString().replace("-", "");
        ret.pf = platform == ePlatform.QQ ? "desktop_m_qq-2001-android" : "desktop_m_wx-2001-android";
        ret.pf_key = UUID.randomUUID().toString().replace("-", "");
        sLoginRecord = ret;
        Log.i(TAG, "login " + ret);
        if (sUserListener != null) {
            sUserListener.OnLoginNotify(ret);
        }
    }

    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet record = sLoginRecord;
        if (record == null) {
            ret.flag = FLAG_NOT_LOGGED_IN;
            return;
        }
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        sLoginRecord = null;
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        String packageName = platform == ePlatform.QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Answers at once with ret 0 and the pay state, which is a failed payment unless a test set
     * another with setPayStateForTests.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, PayListener listener) {
        Log.i(TAG, "recharge " + zoneId + " " + saveValue);
        PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = sPayState;
        listener.OnPayNotify(ret);
    }

    /** Used by tests alone: the pay state that recharge answers. */
    public static void setPayStateForTests(int payState) {
        sPayState = payState;
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCTime, long roleLevel, long lastUpdateTime,
                                          HashMap<String, String> extra) {
        Log.i(TAG, "reportGameRoleInfo " + zoneId + " " + zoneName + " " + roleId + " " + roleName + " "
                + roleCTime + " " + roleLevel + " " + lastUpdateTime);
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(TAG, "setAntiAddictGameEnd");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.i(TAG, "reportAntiAddictExecute " + ret.type + " " + time);
    }

    /**
     * This stub only logs the call, whereas YSDK itself uses it to take back the result of a QQ or
     * WeChat sign-in.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
