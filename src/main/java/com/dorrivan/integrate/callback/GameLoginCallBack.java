/*
 * SDKHelper reports login outcomes; loginSuccess receives the result SDKHelper also caches.
 */
package com.dorrivan.integrate.callback;

import com.dorrivan.integrate.bean.LoginResult;

public interface GameLoginCallBack {
    void loginSuccess(LoginResult result);

    void loginFail();
}
