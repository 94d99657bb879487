/*
 * Hooks an application class can forward its creation, base-context attach and configuration
 * changes to.
 */
package com.dorrivan.integrate.api;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
