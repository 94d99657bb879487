/*
 * Callback contract through which speech recognition errors and final transcribed text are
 * delivered.
 */
package com.zalvelor.manager;

public interface ISpeechListener {
    void Handler(int code,String msg);

    // 识别结果转变到文字
    void ChangeTo(String msg);
}
