/*
 * SDKHelper.onLogout calls doSwitch for a logout the game did not request.
 */
package com.dorrivan.integrate.callback;

public interface SDKSwitchCallBack {
    void doSwitch();
}
