/*
 * Exchanges a channel login result for an SDK user id and token. login reads the app key, secret
 * and base URL from the SDK config, signs the JSON and posts it asynchronously. The callback
 * parses the server's reply and reports through SDKHelper: either loginFail, or loginSuccess with
 * a LoginResult after the JSON has been stored with YSDKSDK. getInstance creates the single
 * instance on its first call.
 */
package com.dorrivan.integrate.userApi;

import android.app.Activity;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.sdk.YSDKSDK;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用渠道登录结果到 SDK 服务器换取用户 id 和 token
 */
public class UserManager {
    private static final String LOGIN_PATH = "api/login";

    private static UserManager mInstance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    /**
     * sign 为 md5(json + appKey + appSecret)；成功后保存渠道登录参数，下次登录不再弹出选择框
     */
    public void login(final String json, final Activity activity) {
        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(activity);
        String appKey = config.getValue(SDKConfigData.Params.SDK_APP_KEY);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("data", json);
        params.put("appKey", appKey);
        // The secret goes only into the digest; it is not among the posted parameters.
        params.put("sign", CryptogramUtil.md5(json + appKey + config.getValue(SDKConfigData.Params.SDK_APP_SECRET)));
        // The base URL is joined to "api/login" with no separator, so the configured URL has to
        // carry its own trailing slash.
        HttpConnectionUtil.asyncConnect(config.getValue(SDKConfigData.Params.SDK_URL) + LOGIN_PATH, params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        SDKHelper.loginFail();
                    }

                    @Override
                    public void onComplete(String content, Object extraInfo) {
                        LogUtil.i("login: " + content);
                        LoginResult result = null;
                        try {
                            JSONObject response = new JSONObject(content);
                            // Only code 200 with a data object holding userId and token yields a
                            // result. A missing key or a non-JSON body throws, is printed, and
                            // leaves result null.
                            if (response.getInt("code") == 200) {
                                JSONObject data = response.getJSONObject("data");
                                // adult is optional: optInt gives 0 when it is absent or is not a
                                // number.
                                result = new LoginResult(data.getString("userId"), data.getString("token"),
                                        data.optInt("adult"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null result, whether from a non-200 code or a parse error, is reported
                        // the same way as a network fault.
                        if (result == null) {
                            SDKHelper.loginFail();
                        } else {
                            // The JSON is saved before success is reported, so code reacting to
                            // loginSuccess already finds it stored.
                            YSDKSDK.getInstance().saveLoginParams(activity, json);
                            SDKHelper.loginSuccess(result);
                        }
                    }
                });
    }
}
