/*
 * Static entry points the game calls. Each one stores the game's callback in the SDKDYB singleton
 * and forwards the request to YSDKSDK, and SDKHelper later reads that callback to report the
 * result. initSDK must come first, because it stores the Activity and the init callback. Lifecycle
 * calls go to the channel's IActivityListener once SDKDYB holds one; before that, create, start,
 * resume, pause and stop are queued in LifecycleHelper.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.achive.AgreementPromptDialog;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.check.EmulatorChecker;
import com.dorrivan.integrate.sdk.YSDKSDK;
import com.dorrivan.integrate.util.CheckInitializeTimeout;
import com.dorrivan.integrate.util.LifecycleHelper;
import com.dorrivan.integrate.util.LogUtil;

/**
 * 游戏调用 SDK 的入口
 */
public class DYBSDK {

    /**
     * 首次启动先弹出隐私协议弹窗，同意后由权限说明弹窗再次调用本方法完成初始化
     */
    public static void initSDK(Activity activity, GameInitCallBack callBack) {
        // Stored before the agreement check, so SDKHelper finds the init callback even when this
        // call only shows the dialog and initSDK runs again later.
        SDKDYB.getInstance().setContext(activity);
        SDKDYB.getInstance().setInitCallBack(callBack);
        if (AgreementPromptDialog.canShow(activity)) {
            // Returns without starting the timeout or the channel, so nothing reports init to the
            // game until initSDK is called again.
            new AgreementPromptDialog(activity, callBack).show();
            return;
        }
        LogUtil.i("initSDK");
        // Started before channel init; SDKHelper.initSuccess stops it when the channel reports
        // success.
        CheckInitializeTimeout.getInstance().start();
        SDKConfigData configData = ComponentFactory.getInstance().getSDKConfigData(activity);
        YSDKSDK.getInstance().initSDK(activity, configData);
        new EmulatorChecker().init(activity, configData);
    }

    public static void switchListener(Activity activity, SDKSwitchCallBack callBack) {
        // Only stores the callback; SDKHelper.onLogout calls it for a logout the game did not ask
        // for.
        SDKDYB.getInstance().setSwitchCallBack(callBack);
    }

    public static void login(Activity activity, String extension, GameLoginCallBack callBack) {
        // There is one login slot: a new login replaces the callback of an earlier one, and
        // SDKHelper delivers the outcome to whichever callback is stored.
        SDKDYB.getInstance().setLoginCallBack(callBack);
        YSDKSDK.getInstance().login(activity);
    }

    public static void startPay(Activity activity, PayParams params, GameNewPayCallBack callBack) {
        SDKDYB.getInstance().setPayCallBack(callBack);
        YSDKSDK.getInstance().pay(activity, params);
    }

    public static void logout(Activity activity, GameLogoutCallback callBack) {
        // SDKHelper.onLogout takes and clears this callback, which is how a requested logout is
        // told apart from one started on the channel side.
        SDKDYB.getInstance().setLogoutCallBack(callBack);
        YSDKSDK.getInstance().logout(activity);
    }

    public static void setData(Activity activity, SubmitExtraDataParams params, GameSetDataBack callBack) {
        YSDKSDK.getInstance().setData(params);
        // Reported right after forwarding, without waiting for any result from the channel;
        // callBack must be non-null.
        callBack.setDataSuccess();
    }

    public static void exit(final Activity activity, final GameExitCallBack callBack) {
        // Builds the dialog on the UI thread, so exit may be called from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so the player has to pick a button; this method does not end the
                // activity itself.
                new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("您确定要退出游戏?")
                        .setCancelable(false)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.cancelExit();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.didExit();
                            }
                        }).show();
            }
        });
    }

    /**
     * 实名状态取自登录结果，未登录时回调 onFail
     */
    public static void getRealNameInfo(Activity activity, GameRealNameInfoCallBack callBack) {
        // Cached by SDKHelper.loginSuccess and cleared by SDKHelper.onLogout, so after a logout
        // this reports onFail.
        LoginResult result = SDKDYB.getInstance().getLoginResult();
        if (result == null) {
            callBack.onFail();
        } else {
            callBack.onSuccess(result.getAdult(), result.getUserId());
        }
    }

    /**
     * Until the channel registers a listener, the event is queued with its bundle, and
     * SDKDYB.setActivityCallback replays the queue.
     */
    public static void onCreate(Bundle savedInstanceState) {
        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onCreate(savedInstanceState);
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_CREATE, savedInstanceState);
        }
    }

    public static void onStart() {
        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onStart();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_START, null);
        }
    }

    public static void onResume() {
        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onResume();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_RESUME, null);
        }
    }

    public static void onPause() {
        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onPause();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_PAUSE, null);
        }
    }

    public static void onStop() {
        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onStop();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_STOP, null);
        }
    }

    public static void onBackPressed() {
        // Unlike the events above, back presses with no listener are dropped rather than queued;
        // onActivityResult below does the same.
        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onBackPressed();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
