/*
 * Holds SDK settings as string key/value pairs in one Properties table, with Params naming the
 * keys other classes look up. The Properties constructor copies every entry in through put.
 * getValue re-reads each stored value's ISO-8859-1 bytes as UTF-8, so text whose UTF-8 bytes were
 * held one byte per char comes back as real characters. toString dumps the raw, undecoded table.
 */
package com.dorrivan.integrate.bean;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class SDKConfigData {

    /**
     * Key names only; callers pass these constants to getValue, contains and put.
     */
    public class Params
    {
        public static final String SDK_URL = "logUrl";
        public static final String SDK_APP_ID = "appId";
        public static final String SDK_WX_APP_ID = "wxAppId";
        public static final String SDK_APP_KEY = "logKey";
        public static final String SDK_APP_SECRET = "logSecret";
        public static final String SDK_VERSION = "sdkVersion";
        public static final String SDK_LIMIT_SUBMIT_ROLE = "limitSubmitRole";

        // 渠道信息
        public static final String SDK_CHANNEL = "SDK_Channel";
        public static final String SDK_SUBCHANNEL = "subChannel";
        public static final String ADV_CHANNEL = "advChannel";

        //是否允许上报日志
        public static final String SDK_REPORT_LOG = "reportLog";
        //权限说明
        public static final String SHOW_PERMISSION_PROMPT = "showPermissionPrompt";

        public final static String SDK_AUTH_TEST = "authTest";
        public final static String SDK_AUTH_CLOSE = "authClose";

        public final static String SDK_PERMISSIONS = "sdkPermissions";
        public final static String SDK_CURRENCY = "currency";
    }

    /**
     * The single table shared by put, contains, getValue and toString.
     */
    private Properties configs = new Properties(); //Configs配置文件类

    public SDKConfigData()
    {


    }

    public SDKConfigData(Properties pro)
    {
        this();

        if (pro != null) {
            // Each entry is copied into this object's own table, so later changes to pro do not
            // reach it.
            for(Object key : pro.keySet()){
                String configKey = key.toString();
                String configValue = pro.getProperty(configKey);
                this.put(configKey, configValue);
            }
        }
    }

    public void put(String key, String value)
    {
        configs.put(key, value);
    }

    public boolean contains(String key)
    {
        return configs.containsKey(key);
    }

    /**
     * Returns null when the key is absent. Otherwise the stored value is decoded: for example, the
     * two chars 0xC3 0xA9 become the one char é.
     */
    public String getValue(String key)
    {
        String ret = null;
        if (configs.containsKey(key))
        {
            try {
                ret = new String(configs.getProperty(key).getBytes("ISO-8859-1"),"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public String toString()
    {
        // Values are printed as stored, without the decoding that getValue applies.
        StringBuilder sb = new StringBuilder("==================================\n");
        if (configs != null)
        {
            for(Object key : configs.keySet()){
                sb.append(key.toString() +":" + configs.getProperty(key.toString()) + "\n");
            }
        }
        sb.append("==================================");
        return sb.toString();
    }
}
