/*
 * Stand-in for the TrackingIO ad-tracking SDK (an ad service, not rebuilt here): it records each
 * event that TrackIOUtils reports, in order, and logs it.
 */
package com.trackingio.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TrackingIO {
    private static final List<String> EVENTS = new ArrayList<String>();

    public static void init(Context context, String appKey, String channelId) {
        record("init " + appKey + " " + channelId);
    }

    public static void setOrder(String orderId, String payType, float amount) {
        record("order " + orderId + " " + payType + " " + amount);
    }

    public static void setPayment(String orderId, String payType, String currency, float amount) {
        record("payment " + orderId + " " + payType + " " + currency + " " + amount);
    }

    public static void exitSdk() {
        record("exit");
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(EVENTS);
    }

    private static synchronized void record(String event) {
        EVENTS.add(event);
        Log.i("TrackingIO", event);
    }
}
