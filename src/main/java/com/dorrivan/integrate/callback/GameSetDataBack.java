/*
 * DYBSDK.setData calls setDataSuccess right after forwarding the role data.
 */
package com.dorrivan.integrate.callback;

public interface GameSetDataBack {
    void setDataSuccess();

    void setDataFail();
}
