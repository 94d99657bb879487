/*
 * Static helpers for the SDK bridge: reading the application's manifest meta-data, debug-gated
 * logging, and checking or requesting runtime permissions, with results forwarded to Unity through
 * Unity3DCallback.doSpeechCallback. initMeta must run before the meta-data getters return real
 * values. SetContext must supply an Activity before either checkPermissions overload runs, because
 * both read mContext and the requesting one casts it to Activity.
 */
package com.pelmezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;

public class Util {
    public static final int RECORD_AUDIO = 122;
    private static Context mContext;
    private static final String List = null;
    private static boolean debug = false;
    private static ApplicationInfo appInfo = null;

    /**
     * Returns "" while initMeta has not loaded the application info; otherwise the meta-data
     * value, which Bundle.getString gives as null for an absent key.
     */
    public static String getData(String key) {
        String result = "";
        if (appInfo != null) {
            result = appInfo.metaData.getString(key);
        }
        return result;
    }

    public static int getInt(String key) {
        int result = 0;
        if (appInfo != null) {
            result = appInfo.metaData.getInt(key);
        }
        return result;
    }

    public static Boolean getBool(String key) {
        Boolean result = false;
        if (appInfo != null) {
            result = appInfo.metaData.getBoolean(key);
        }
        return result;
    }

    /**
     * Loads the application info once, and later calls do nothing. If the lookup fails, appInfo
     * stays null, the getters keep returning their defaults, and the next call tries again.
     */
    public static void initMeta(Context ctx) {
        if (appInfo == null) {
            try {
                appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    /**
     * These log helpers write only while debug is true, and it starts false.
     */
    public static void logInfo(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    public static void SetContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * Collects every permission not yet granted. With none missing, including an empty array, it
     * reports requestCode with an empty string at once and returns true. Otherwise it returns
     * false and, on API 23 and up, asks only for the missing ones: [A, B] with only B denied
     * requests [B]. Below API 23 nothing is requested or reported.
     */
    public static boolean checkPermissions(String[] permissions, int requestCode) {
        boolean res = true;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0, count = permissions.length; i < count; i++) {
            int result = mContext.getPackageManager().checkPermission(permissions[i], mContext.getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);
                res = false;
            }
        }

        if (res) {
            notifyResult(requestCode, "");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int count = list.size();
                String[] p = new String[count];
                for (int i = 0; i < count; i++) {
                    p[i] = list.get(i);
                }
                ActivityCompat.requestPermissions((Activity) mContext,
                        p,
                        requestCode);
            }
            res = false;
        }

        return res;
    }

    /**
     * Stops at the first denied permission and neither requests nor reports anything.
     */
    public static boolean checkPermissions(String[] permissions) {
        boolean res = true;
        for (int i = 0, count = permissions.length; i < count; i++) {
            int result = mContext.getPackageManager().checkPermission(permissions[i], mContext.getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED) {
                res = false;
                break;
            }
        }

        return res;
    }

    public static void notifyResult(int errorCode, String desp) {
        Log.i("notifyResult", "code>> "+ errorCode + " result:" + desp);
        Unity3DCallback.doSpeechCallback(errorCode, desp);
    }

}
