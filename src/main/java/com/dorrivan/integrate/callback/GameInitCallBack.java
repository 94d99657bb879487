/*
 * SDKHelper.initSuccess calls initSuccess on the callback DYBSDK.initSDK stored.
 */
package com.dorrivan.integrate.callback;

public interface GameInitCallBack {
    void initSuccess();

    void initFail();
}
