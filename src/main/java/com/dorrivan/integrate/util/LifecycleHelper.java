/*
 * Queues activity lifecycle events under fixed action names until an SDK activity listener is
 * available, then replays them. addAction stores an event with an optional value, and
 * notifyActions delivers the queued events to SDKDYB's IActivityListener, removing each one after
 * delivery. While no listener is set, notifyActions leaves every event queued for a later call.
 */
package com.dorrivan.integrate.util;

import android.os.Bundle;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.callback.IActivityListener;

import java.util.HashMap;

public class LifecycleHelper {
    public static final String ACTION_ON_CREATE = "onCreate";
    public static final String ACTION_ON_START = "onStart";
    public static final String ACTION_ON_RESUME = "onResume";
    public static final String ACTION_ON_PAUSE = "onPause";
    public static final String ACTION_ON_STOP = "onStop";

    public static LifecycleHelper mInstance;

    /**
     * Keyed by action name, so adding the same action twice keeps only the last value; only the
     * onCreate value is read, as a Bundle.
     */
    HashMap<String, Object> mActions = new HashMap<String, Object>();

    private LifecycleHelper() {
    }

    public static LifecycleHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LifecycleHelper();
        }

        return mInstance;
    }

    /**
     * Keys other than the five ACTION_ constants are stored but never delivered or removed by
     * notifyActions.
     */
    public void addAction(String actionName, Object value) {
        if (mActions == null) {
            mActions = new HashMap<String, Object>();
        }

        mActions.put(actionName, value);
    }

    /**
     * Delivery order is fixed no matter the order of adding: after addAction(onResume) and then
     * addAction(onCreate, bundle), the listener receives onCreate(bundle) first and onResume
     * second.
     */
    public void notifyActions() {

        if (mActions == null || mActions.keySet().size() < 1) {
            return;
        }

        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        if (listener != null) {

            if (mActions.containsKey(ACTION_ON_CREATE)) {
                android.util.Log.i(ConstantUtil.TAG, "notify action: onCreate");
                // The stored value is cast to Bundle; a null value is passed on as null, and a
                // value of any other type throws ClassCastException.
                listener.onCreate((Bundle) mActions
                        .get(LifecycleHelper.ACTION_ON_CREATE));
                mActions.remove(LifecycleHelper.ACTION_ON_CREATE);
            }

            if (mActions.containsKey(ACTION_ON_START)) {
                android.util.Log.i(ConstantUtil.TAG, "notify action: onStart");
                listener.onStart();
                mActions.remove(LifecycleHelper.ACTION_ON_START);
            }

            if (mActions.containsKey(ACTION_ON_RESUME)) {
                android.util.Log.i(ConstantUtil.TAG, "notify action: onResume");
                listener.onResume();
                mActions.remove(LifecycleHelper.ACTION_ON_RESUME);
            }

            if (mActions.containsKey(ACTION_ON_PAUSE)) {
                android.util.Log.i(ConstantUtil.TAG, "notify action: onPause");
                listener.onPause();
                mActions.remove(LifecycleHelper.ACTION_ON_PAUSE);
            }

            if (mActions.containsKey(ACTION_ON_STOP)) {
                android.util.Log.i(ConstantUtil.TAG, "notify action: onStop");
                listener.onStop();
                mActions.remove(LifecycleHelper.ACTION_ON_STOP);
            }

        }
    }
}
