/*
 * Writes log lines under the shared ConstantUtil.TAG; i and printLog both log at info level, and d
 * logs at debug level.
 */
package com.dorrivan.integrate.util;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i(ConstantUtil.TAG, msg);
    }

    public static void d(String msg) {
        Log.d(ConstantUtil.TAG, msg);
    }

    public static void printLog(String msg) {
        Log.i(ConstantUtil.TAG, msg);
    }
}
