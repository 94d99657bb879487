/*
 * DYBSDK.exit's dialog calls didExit on confirm and cancelExit on cancel.
 */
package com.dorrivan.integrate.callback;

public interface GameExitCallBack {
    void didExit();

    void cancelExit();
}
