/*
 * DYBSDK.getRealNameInfo passes adult and userId, or calls onFail when no one is logged in.
 */
package com.dorrivan.integrate.callback;

public interface GameRealNameInfoCallBack {
    void onSuccess(int code, String mString);

    void onFail();
}
