/*
 * Keeps a list of live activities in creation order by listening to the application's activity
 * lifecycle, adding each activity on create and removing it on destroy. init registers the
 * singleton from the Application, and other code then reads it through getInstance to find the
 * newest activity or to finish all of them.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static LifecycleCallbacks mInstance;

    List<Activity> mActivitys = new ArrayList<Activity>();

    private LifecycleCallbacks() {

    }

    /**
     * Registration happens only when this call creates the instance, so init must run before
     * getInstance; otherwise the instance getInstance made is never registered and its list stays
     * empty.
     */
    public static void init(Application application) {
        if (mInstance == null) {
            mInstance = new LifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(mInstance);
        }
    }

    public static LifecycleCallbacks getInstance() {
        if (mInstance == null) {
            mInstance = new LifecycleCallbacks();
        }

        return mInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mActivitys != null) {
            mActivitys.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An activity not in the list, such as one created before init, is ignored.
        if (activity != null && !mActivitys.isEmpty()) {
            if (mActivitys.contains(activity)) {
                mActivitys.remove(activity);
            }
        }
    }

    /**
     * Only requests finish; entries leave the list later through onActivityDestroyed, so the list
     * is not emptied by this call.
     */
    public void closeAllActivity() {
        if (mActivitys != null) {
            for (Activity activity : mActivitys) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Returns the most recently created activity that has not been destroyed, which need not be
     * the one in front; returns null when none are tracked.
     */
    public Activity getTopActivity() {
        if (mActivitys != null && mActivitys.size() > 0) {
            return mActivitys.get(mActivitys.size() - 1);
        } else {
            return null;
        }

    }

}
