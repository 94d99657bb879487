/*
 * Process-wide state shared by DYBSDK, which stores the game's callbacks and Activity, and
 * SDKHelper, which reads those callbacks to report channel results. Each slot holds one value, and
 * setting it again replaces the old one. The singleton is created on first use without locking.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;
import android.app.Application;

import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.util.LifecycleHelper;

/**
 * SDK 运行状态：游戏 Activity、渠道的 Activity 回调、登录结果和游戏传入的回调
 */
public class SDKDYB {
    private static SDKDYB mInstance;

    private Application mApplication;
    private Activity mContext;
    /**
     * Null until the channel registers; meanwhile DYBSDK queues lifecycle events in
     * LifecycleHelper.
     */
    private IActivityListener mActivityCallback;
    /**
     * Set by SDKHelper.loginSuccess and cleared by SDKHelper.onLogout; DYBSDK.getRealNameInfo
     * reports onFail while this is null.
     */
    private LoginResult mLoginResult;

    private GameInitCallBack mInitCallBack;
    private GameLoginCallBack mLoginCallBack;
    /**
     * Non-null only from DYBSDK.logout until SDKHelper.onLogout takes and clears it.
     */
    private GameLogoutCallback mLogoutCallBack;
    private GameNewPayCallBack mPayCallBack;
    /**
     * Kept across logouts; SDKHelper.onLogout uses it when no logout callback is pending.
     */
    private SDKSwitchCallBack mSwitchCallBack;

    private SDKDYB() {
    }

    public static SDKDYB getInstance() {
        if (mInstance == null) {
            mInstance = new SDKDYB();
        }
        return mInstance;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * Overwritten by each DYBSDK.initSDK call.
     */
    public void setContext(Activity context) {
        mContext = context;
    }

    public IActivityListener getActivityCallback() {
        return mActivityCallback;
    }

    /**
     * 设置后补发渠道回调设置前已发生的生命周期事件
     */
    public void setActivityCallback(IActivityListener callback) {
        mActivityCallback = callback;
        // Assigned before the replay, so the new listener is in place when the queued events are
        // sent.
        LifecycleHelper.getInstance().notifyActions();
    }

    public LoginResult getLoginResult() {
        return mLoginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        mLoginResult = loginResult;
    }

    public GameInitCallBack getInitCallBack() {
        return mInitCallBack;
    }

    public void setInitCallBack(GameInitCallBack initCallBack) {
        mInitCallBack = initCallBack;
    }

    public GameLoginCallBack getLoginCallBack() {
        return mLoginCallBack;
    }

    public void setLoginCallBack(GameLoginCallBack loginCallBack) {
        mLoginCallBack = loginCallBack;
    }

    public GameLogoutCallback getLogoutCallBack() {
        return mLogoutCallBack;
    }

    public void setLogoutCallBack(GameLogoutCallback logoutCallBack) {
        mLogoutCallBack = logoutCallBack;
    }

    public GameNewPayCallBack getPayCallBack() {
        return mPayCallBack;
    }

    public void setPayCallBack(GameNewPayCallBack payCallBack) {
        mPayCallBack = payCallBack;
    }

    public SDKSwitchCallBack getSwitchCallBack() {
        return mSwitchCallBack;
    }

    public void setSwitchCallBack(SDKSwitchCallBack switchCallBack) {
        mSwitchCallBack = switchCallBack;
    }
}
