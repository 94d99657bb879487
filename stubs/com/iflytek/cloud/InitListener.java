/*
 * Part of the stand-in for the iFlytek speech SDK (the microphone and a cloud recognizer, not
 * rebuilt here).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
