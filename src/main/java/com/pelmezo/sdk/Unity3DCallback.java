/*
 * Sends every SDK result to the Unity game as one JSON message {"name", "code", "data"} through
 * UnityPlayer.UnitySendMessage, to the one game object that listens for them. data is null, a
 * String or a JSONObject.
 */
package com.pelmezo.sdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class Unity3DCallback {
    public static final String GAME_OBJECT = "SDKCallback";
    public static final String METHOD = "OnCallback";
    public static final String SPEECH_NAME = "Speech";
    private static final String TAG = "Unity3DCallback";

    public static void callback(String name, int code, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("code", code);
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, json.toString());
    }

    public static void doSpeechCallback(int code, String desc) {
        callback(SPEECH_NAME, code, desc);
    }
}
