/*
 * SDKHelper.onLogout calls this at most once per DYBSDK.logout request.
 */
package com.dorrivan.integrate.callback;

public interface GameLogoutCallback {
    void onLogout();
}
