/*
 * Part of the stand-in for the iFlytek speech SDK (the microphone and a cloud recognizer, not
 * rebuilt here).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode) {
        super("错误码：" + errorCode);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() : "识别出错";
    }
}
