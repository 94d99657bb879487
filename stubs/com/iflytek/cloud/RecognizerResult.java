/*
 * Part of the stand-in for the iFlytek speech SDK (the microphone and a cloud recognizer, not
 * rebuilt here).
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
