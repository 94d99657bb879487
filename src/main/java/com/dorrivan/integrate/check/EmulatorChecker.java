/*
 * Collects four device properties into a JSON string, posts it with a signature to the server's
 * emulator-check endpoint, and shows DeviceCheckToolDialog when the reply says emulator. Network
 * faults, non-200 codes and unparseable replies all end silently with no dialog. The property
 * names gathered here are the same ones EmulatorCheckUtil reads.
 */
package com.dorrivan.integrate.check;

import android.app.Activity;

import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.util.CryptogramUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmulatorChecker {

    public void init(final Activity activity, SDKConfigData params) {
        // The path is appended with no separator, so the configured base URL must end in a slash.
        String url = params.getValue(SDKConfigData.Params.SDK_URL);
        String appSecret = params.getValue(SDKConfigData.Params.SDK_APP_SECRET);
        String appId = params.getValue(SDKConfigData.Params.SDK_APP_ID);

        StringBuffer sb = new StringBuffer(url);
        sb.append("api/emulatorCheck");
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("appId",appId);
        data.put("packageName",activity.getPackageName());

        String deviceInfo = getDeviceInfo(activity);
        data.put("deviceInfo",deviceInfo);

        // The sign is the md5 of appId, deviceInfo, package name and appSecret joined in that
        // order. The server must join them the same way. The secret itself is never sent.
        String signSource = appId + deviceInfo + activity.getPackageName() + appSecret;
        data.put("sign", CryptogramUtil.md5(signSource));

        // The callback sees the raw reply. Only code 200 with data true leads to the dialog.
        HttpConnectionUtil.asyncConnect(sb.toString(), data, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {

            }

            @Override
            public void onComplete(String content, Object extraInfo) {

                System.out.println("EmulatorChecker: " + content);

                try
                {
                    JSONObject jsonObject = new JSONObject(content);
                    int code =  jsonObject.getInt("code");
                    if(code == 200)
                    {
                        boolean isEmulator = jsonObject.getBoolean("data");
                        if (isEmulator) {
                            showDialog(activity);
                        }

                    }


                }catch (Exception e)
                {

                }

            }
        });

    }



    /**
     * Any exception gives null, and that null then goes into both the request map and the sign
     * string.
     */
    public String getDeviceInfo(Activity activity) {


        try {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("hardware", DeviceCheckTool.getInstance().getProperty("ro.hardware"));
            deviceInfo.put("sensorNumber", DeviceCheckTool.getInstance().getSensorNumber(activity));
            deviceInfo.put("baseBand", DeviceCheckTool.getInstance().getProperty("gsm.version.baseband"));
            deviceInfo.put("board", DeviceCheckTool.getInstance().getProperty("ro.product.board"));

            return deviceInfo.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void showDialog(final Activity activity) {
        // Skips a missing or finishing Activity. The dialog is built on the UI thread because the
        // callback may run elsewhere. Device info is collected again for display.
        if((activity==null)||(activity.isFinishing())) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DeviceCheckToolDialog(activity, getDeviceInfo(activity)).show();
            }
        });
    }
}
