/*
 * Thin wrappers that forward init, order, payment and exit calls to the TrackingIO SDK unchanged;
 * init passes the Application rather than the Activity.
 */
package com.dorrivan.integrate.utils;

import android.app.Activity;

import com.trackingio.sdk.TrackingIO;

/**
 * 广告监测（TrackingIO）上报
 */
public class TrackIOUtils {

    public static void init(Activity activity, String appKey, String channelId) {
        TrackingIO.init(activity.getApplication(), appKey, channelId);
    }

    public static void setOrder(String orderId, String payType, float amount) {
        TrackingIO.setOrder(orderId, payType, amount);
    }

    public static void setPayment(String orderId, String payType, String currency, float amount) {
        TrackingIO.setPayment(orderId, payType, currency, amount);
    }

    public static void exitSdk() {
        TrackingIO.exitSdk();
    }
}
