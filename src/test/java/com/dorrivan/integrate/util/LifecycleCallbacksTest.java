/*
 * Checks that LifecycleCallbacks' singleton reports the single activity registered after its list
 * is emptied as the top activity.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleCallbacksTest {

    @Test
    public void onlyLiveActivityIsTheTop() {
        LifecycleCallbacks callbacks = LifecycleCallbacks.getInstance();
        callbacks.mActivitys.clear(); // the instance outlives earlier tests' activities
        // get() builds the activity without driving its lifecycle, so only the explicit
        // onActivityCreated call below registers it.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        callbacks.onActivityCreated(activity, null);
        assertSame(activity, callbacks.getTopActivity());
    }
}
