/*
 * Receives the DYBSDK login result, records it in XGameSDK's static uid and isLogined fields, and
 * reports it to Unity as a "Login" callback. On success it sends code 0 with a uid/token/adult
 * JSON after a real-name query; on failure it sends code 2 with a message.
 */
package com.pelmezo.sdk;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginListener implements GameLoginCallBack {

    @Override
    public void loginSuccess(LoginResult result) {
        XGameSDK.isLogined = true;
        XGameSDK.uid = result.getUserId();
        final JSONObject json = new JSONObject();
        try {
            json.put("uid", result.getUserId());
            json.put("token", result.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Login success callback is held back until this real-name query answers, so Unity
        // always receives adult together with uid and token.
        DYBSDK.getRealNameInfo(UnityPlayer.currentActivity, new GameRealNameInfoCallBack() {
            @Override
            public void onSuccess(int code, String mString) {
                try {
                    json.put("adult", "" + code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Unity3DCallback.callback("Login", 0, json);
            }

            @Override
            public void onFail() {
                try {
                    // A failed query reports adult as "0", the same text an onSuccess code of 0
                    // would produce.
                    json.put("adult", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Unity3DCallback.callback("Login", 0, json);
            }
        });
    }

    @Override
    public void loginFail() {
        XGameSDK.isLogined = false;
        Unity3DCallback.callback("Login", 2, "登录失败");
    }

}
