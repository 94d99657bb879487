/*
 * Lazy singleton that reads device facts for an emulator check: a system property by name, and the
 * count of every sensor the device lists.
 */
package com.dorrivan.integrate.check;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemProperties;

/**
 * 读取模拟器检测用到的设备属性
 */
public class DeviceCheckTool {
    private static DeviceCheckTool mInstance;

    private DeviceCheckTool() {
    }

    public static DeviceCheckTool getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceCheckTool();
        }
        return mInstance;
    }

    /**
     * 系统属性，未设置时为 ""
     */
    public String getProperty(String name) {
        return SystemProperties.get(name, "");
    }

    public int getSensorNumber(Activity activity) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Sensor.TYPE_ALL returns every sensor, so this is the device's total sensor count, which
        // is zero when none are listed.
        return sensorManager.getSensorList(Sensor.TYPE_ALL).size();
    }
}
