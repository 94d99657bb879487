/*
 * Reads the assets properties file once and hands the same SDKConfigData to every caller for the
 * rest of the process. Both the singleton and the cached config are created on first use, without
 * locking.
 */
package com.dorrivan.integrate;

import android.content.Context;

import com.dorrivan.integrate.bean.SDKConfigData;

import java.io.InputStream;
import java.util.Properties;

public class ComponentFactory {
    private static final String CONFIG_FILE = "dyb_config.properties";

    private static ComponentFactory mInstance;
    private SDKConfigData mSDKConfigData;

    private ComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ComponentFactory();
        }
        return mInstance;
    }

    /**
     * 首次调用时从 assets 读取配置，之后返回同一份
     */
    public SDKConfigData getSDKConfigData(Context context) {
        if (mSDKConfigData == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSDKConfigData = new SDKConfigData(properties);
        }
        return mSDKConfigData;
    }
}
