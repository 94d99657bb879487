/*
 * Lazy singleton that keeps the Application passed to attachBaseContext and logs its package name
 * in onCreate. onCreate needs attachBaseContext to have run first, since it reads the stored
 * application.
 */
package com.dorrivan.integrate.plugin;

import android.app.Application;

import com.dorrivan.integrate.util.LogUtil;

/**
 * 插件的 Application 代理；本包没有插件，只保存 Application
 */
public class PluginApplication {
    private static PluginApplication mInstance;

    private Application mApplication;

    private PluginApplication() {
    }

    public static PluginApplication getInstance() {
        if (mInstance == null) {
            mInstance = new PluginApplication();
        }
        return mInstance;
    }

    public void attachBaseContext(Application application) {
        mApplication = application;
    }

    public void onCreate() {
        LogUtil.i("PluginApplication onCreate: " + mApplication.getPackageName());
    }
}
