/*
 * Installs itself as the process-wide handler for uncaught exceptions. It logs each crash with the
 * thread's name, then passes the crash on to whichever handler was installed before.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常捕获：记录崩溃后交给原来的处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static MyCrashHandler mInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private MyCrashHandler() {
    }

    public static MyCrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new MyCrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second init would store this object as its own previous handler,
        // and a crash would loop back into itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(ConstantUtil.TAG, "crash in " + thread.getName(), ex);
        // When there was no earlier handler, the crash is only logged here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
