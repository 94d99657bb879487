/*
 * Reports whether the activity's current configuration is landscape; a square or undefined
 * orientation counts as not landscape.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.content.res.Configuration;

public class UserAuthUtils {

    public static boolean isScreenLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
