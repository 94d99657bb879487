/*
 * Hooks the SDK into the process lifecycle and forwards events to an optional proxy application
 * whose class is named in manifest meta-data. attachBaseContext runs first: it attaches
 * PluginApplication, loads the proxy, passes it the base context and starts OAID. onCreate then
 * registers the app with SDKDYB, records -1, installs activity tracking and the crash handler, and
 * calls the proxy's and the plugin's onCreate. Configuration changes go to the proxy only.
 */
package com.dorrivan.integrate.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dorrivan.integrate.api.IApplicationListener;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.oaid.OAID;
import com.dorrivan.integrate.plugin.PluginApplication;

public class DYBApplication extends Application {

    private static final String PROXY_NAME = "DYB_APPLICATION_PROXY_NAME";

    private IApplicationListener listener;

    @Override
    public void onCreate() {
        super.onCreate();

        SDKDYB.getInstance().setApplication(this);
        InterfaceRecordManager.addRecord(-1);
        LifecycleCallbacks.init(this);

        //添加crash全局捕获处理
        MyCrashHandler.getInstance().init(this);

        // The proxy is notified after the SDK's own setup and before PluginApplication.onCreate.
        if (listener != null) {
            listener.onProxyCreate();
        }

        PluginApplication.getInstance().onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PluginApplication.getInstance().attachBaseContext(this);

        listener = initProxyApplication();
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }

        new OAID().init(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }

    /**
     * Creates the proxy by reflection from the class name stored under DYB_APPLICATION_PROXY_NAME;
     * the class needs a public no-argument constructor and must implement IApplicationListener.
     * Any exception is caught, its stack trace is printed between two marker lines, and the
     * current listener field is returned, which is still null on the call from attachBaseContext,
     * so the proxy callbacks are then skipped.
     */
    private IApplicationListener initProxyApplication() {
        String proxyAppName = DeviceUtil.getMetaData(this, PROXY_NAME);
        try {
            Class<?> clazz = Class.forName(proxyAppName);
            return (IApplicationListener) clazz.newInstance();
        } catch (Exception e) {
            System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
            e.printStackTrace();
            System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
        }
        return listener;
    }

}
