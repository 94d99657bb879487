/*
 * Static bridge from channel results back to the game. Each method reads the matching callback
 * that DYBSDK stored in SDKDYB and calls it, doing nothing when none is stored. Login and logout
 * also update the cached LoginResult that DYBSDK.getRealNameInfo reads.
 */
package com.dorrivan.integrate.helper;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.util.CheckInitializeTimeout;
import com.dorrivan.integrate.util.LogUtil;

/**
 * 把渠道的结果回调给游戏
 */
public class SDKHelper {

    public static void initSuccess() {
        // Stops the timer DYBSDK.initSDK started before the game is notified.
        CheckInitializeTimeout.getInstance().stop();
        GameInitCallBack callBack = SDKDYB.getInstance().getInitCallBack();
        if (callBack != null) {
            callBack.initSuccess();
        }
    }

    public static void loginSuccess(LoginResult result) {
        // Cached before the callback runs, so a game calling getRealNameInfo inside loginSuccess
        // already sees the new result.
        SDKDYB.getInstance().setLoginResult(result);
        GameLoginCallBack callBack = SDKDYB.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.loginSuccess(result);
        }
    }

    public static void loginFail() {
        LogUtil.i("loginFail");
        GameLoginCallBack callBack = SDKDYB.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.loginFail();
        }
    }

    public static void paySuccess(PayParams params) {
        // params must be non-null; the game's paySuccess itself gets no arguments.
        LogUtil.i("paySuccess: " + params.getOrderId());
        GameNewPayCallBack callBack = SDKDYB.getInstance().getPayCallBack();
        if (callBack != null) {
            callBack.paySuccess();
        }
    }

    public static void payFail() {
        GameNewPayCallBack callBack = SDKDYB.getInstance().getPayCallBack();
        if (callBack != null) {
            callBack.payFail();
        }
    }

    public static void payCancel() {
        GameNewPayCallBack callBack = SDKDYB.getInstance().getPayCallBack();
        if (callBack != null) {
            callBack.payCancel();
        }
    }

    /**
     * 回复游戏的注销请求；不是游戏发起的注销（切换账号、防沉迷强制下线）按切换账号通知游戏
     */
    public static void onLogout() {
        SDKDYB.getInstance().setLoginResult(null);
        // The logout slot is taken and cleared before use. Example: the game calls logout, so this
        // reports onLogout; a later account switch from the floating button finds the slot empty
        // and goes to doSwitch instead.
        GameLogoutCallback callBack = SDKDYB.getInstance().getLogoutCallBack();
        SDKDYB.getInstance().setLogoutCallBack(null);
        if (callBack != null) {
            callBack.onLogout();
        } else if (SDKDYB.getInstance().getSwitchCallBack() != null) {
            SDKDYB.getInstance().getSwitchCallBack().doSwitch();
        }
    }
}
