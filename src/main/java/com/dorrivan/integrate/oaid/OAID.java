/*
 * init stores ANDROID_ID in a static field, replacing any earlier value on each call, and logs it.
 */
package com.dorrivan.integrate.oaid;

import android.content.Context;
import android.provider.Settings;

import com.dorrivan.integrate.util.LogUtil;

/**
 * 设备匿名标识；没有移动安全联盟 SDK 时取 ANDROID_ID
 */
public class OAID {
    private static String mOAID;

    public void init(Context context) {
        mOAID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogUtil.i("OAID init: " + mOAID);
    }
}
