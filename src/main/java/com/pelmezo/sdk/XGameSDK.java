/*
 * Static entry points that the Unity side calls to drive the DYBSDK platform: initialisation,
 * login, payment, role data submission, logout and exit, plus clipboard and device helpers. Each
 * call forwards to DYBSDK with UnityPlayer.currentActivity and answers asynchronously through
 * Unity3DCallback.callback with an event name and a numeric code. Examples are "InitSDK" 5 or 6,
 * "Logout" 10, "Pay" 100, 101 or 102, and "ExitSDK" 0 or 1. Login is delegated to LoginListener,
 * which writes uid and isLogined here; logout and an account switch clear isLogined again.
 */
package com.pelmezo.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class XGameSDK {

    /**
     * Set to the platform user id by LoginListener on login success; logout leaves it unchanged.
     */
    public static String uid;
    private static final String TAG = "JNI_GameSdk";
    /**
     * Also reset to false by logout and by the platform's account switch.
     */
    public static boolean isLogined = false; // true if last login success.

    /**
     * Set only by the init callbacks below.
     */
    private static boolean isInited = false;

    public static int selectType = 0;
    public static int shareType = 0;

    // log level
    public static final int LOGLEVEL_ERROR = 0;
    public static final int LOGLEVEL_WARN = 1;
    public static final int LOGLEVEL_DEBUG = 2;

    // orientation
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    public static void initSDK(Activity act, Bundle savedInstanceState) {
        // Success reports "InitSDK" 5, and failure reports "InitSDK" 6 with a message; isInited
        // follows the outcome.
        DYBSDK.initSDK(act, new GameInitCallBack() {

            @Override
            public void initSuccess() {
                isInited = true;
                Unity3DCallback.callback("InitSDK", 5, null);
            }

            @Override
            public void initFail() {
                isInited = false;
                Unity3DCallback.callback("InitSDK", 6, "初始化失败");
            }

        });

        if (isInited) {
            DYBSDK.onCreate(savedInstanceState);
        }

        // An account switch from the platform is reported to Unity exactly like a logout, with
        // "Logout" 10, and marks the user as logged out.
        DYBSDK.switchListener(act, new SDKSwitchCallBack() {

            @Override
            public void doSwitch() {
                isLogined = false;
                Unity3DCallback.callback("Logout", 10, null);
            }
        });
    }

    public static void login() {

        // Each attempt gets a fresh LoginListener, so only the static fields it writes carry over
        // between attempts.
        DYBSDK.login(UnityPlayer.currentActivity, "", new LoginListener());
    }

    /**
     * Every key except extInfo is required. A missing one makes get throw, the outer catch logs
     * it, and then no payment starts and no Pay callback reaches Unity.
     */
    public static void pay(String strJson) {
        try {
            JSONObject jsonObj = new JSONObject(strJson);

            String exInfo = "";
            if (jsonObj.has("extInfo")) {
                exInfo = jsonObj.getString("extInfo");
            }
            // res starts with just orderId and is shared by all three pay outcomes, so Unity can
            // match a result to its order. If orderId is missing, this put only logs, but the
            // setOrderId lookup below then throws into the outer catch.
            final JSONObject res = new JSONObject();
            try {
                res.put("orderId", jsonObj.get("orderId"));
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
            PayParams param = new PayParams();
            // String.valueOf turns values into text: a price of 6 becomes "6", and a JSON null
            // becomes "null".
            param.setOrderId(String.valueOf(jsonObj.get("orderId")));
            param.setServerId(String.valueOf(jsonObj.get("serverId")));
            param.setServerName(String.valueOf(jsonObj.get("serverName")));
            param.setRoleId(String.valueOf(jsonObj.get("roleId")));
            param.setRoleLevel(String.valueOf(jsonObj.get("roleLevel")));
            param.setRoleName(String.valueOf(jsonObj.get("roleName")));
            param.setExchangeRate(String.valueOf(jsonObj.get("rate")));
            param.setRoleBalance(String.valueOf(jsonObj.get("leaveCoin")));
            param.setRoleVIPLevel(String.valueOf(jsonObj.get("vipLevel")));
            param.setRoleParty(String.valueOf(jsonObj.get("guildName")));
            param.setMoney(String.valueOf(jsonObj.get("price")));
            param.setProductId(String.valueOf(jsonObj.get("productId")));
            param.setProductName(String.valueOf(jsonObj.get("productName")));
            param.setCoinType(String.valueOf(jsonObj.get("coinType")));
            param.setProductDesc(String.valueOf(jsonObj.get("productDesc")));
            // getInt also accepts a numeric string, so "2" becomes 2; anything else throws.
            param.setCount(jsonObj.getInt("num"));
            param.setrExInfo(jsonObj.has("extInfo") ? String.valueOf(jsonObj.get("extInfo")) : "");

            DYBSDK.startPay(UnityPlayer.currentActivity, param, new GameNewPayCallBack() {

                @Override
                public void payTransactionId(String transactionId) {


                }

                @Override
                public void paySuccess() {
                    // Success sends res with orderId only; failure (102) and cancel (101) first
                    // add a data message.
                    Unity3DCallback.callback("Pay", 100, res);
                }

                @Override
                public void payFail() {
                    try {
                        res.put("data", "支付失败！");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    Unity3DCallback.callback("Pay", 102, res);
                }

                @Override
                public void payCancel() {
                    try {
                        res.put("data", "支付取消！");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    Unity3DCallback.callback("Pay", 101, res);

                }
            });

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Returns type followed by the current time in milliseconds, or only the milliseconds when
     * type is null.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public static void share(int type, String title, String data,
                             String url, String imgPath) {
    }


    public static void logout() {
        Log.d(TAG, "logout calling...");
        // onLogout reports the same "Logout" 10 as an account switch.
        DYBSDK.logout(UnityPlayer.currentActivity, new GameLogoutCallback() {
            @Override
            public void onLogout() {
                isLogined = false;
                Unity3DCallback.callback("Logout", 10, null);
            }
        });
    }

    /**
     * Required keys are dataType, roleLevel, roleId, serverName and serverId. A missing one throws
     * JSONException, which is printed, and nothing is sent. getString turns numbers into text, so
     * roleLevel 30 becomes "30".
     */
    public static void SubmitExtData(final String strJson) {
        final SubmitExtraDataParams params = new SubmitExtraDataParams();

        try {
            JSONObject json = new JSONObject(strJson);
            final int type = json.getInt("dataType");
            params.setRoleLevel(json.getString("roleLevel"));
            params.setRoleId(json.getString("roleId"));
            // Optional keys fall back to defaults: an empty name, VIP level "0" and balance "0".
            params.setRoleName(json.has("roleName") ? json.getString("roleName") : "");
            params.setRoleVIPLevel(json.has("vipLevel") ? json.getString("vipLevel") : "0");
            params.setRoleBalance(json.has("leaveCoin") ? json.getString("leaveCoin") : "0");
            params.setSubmitType(type);
            params.setServerName(json.getString("serverName"));
            params.setServerId(json.getString("serverId"));
            // guildName and roleCTime are set only when present, and roleCTime is passed as the ex
            // info.
            if (json.has("guildName")) {
                params.setSociety(json.getString("guildName"));
            }
            if (json.has("roleCTime")) {
                params.setrExInfo(json.getString("roleCTime"));
            }

            // This inner catch covers only exceptions thrown by the setData call itself, logging
            // them under the tag "sdk".
            try {
                DYBSDK.setData(UnityPlayer.currentActivity, params,
                        new GameSetDataBack() {

                            @Override
                            public void setDataSuccess() {
                                switch (type) {
                                    case 1:


                                        break;
                                    case 2:


                                        break;
                                    case 3:


                                        break;
                                }

                            }

                            @Override
                            public void setDataFail() {
                                switch (type) {
                                    case 1:


                                        break;
                                    case 2:


                                        break;
                                    case 3:


                                        break;
                                }
                            }
                        });

            } catch (Exception e) {
                Log.e("sdk", e.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    public static void exitSDK() {
        Log.d(TAG, "exitSDK calling...");
        // didExit sends "ExitSDK" 0 and then tears the app down; cancelExit sends "ExitSDK" 1 and
        // the game continues.
        DYBSDK.exit(UnityPlayer.currentActivity, new GameExitCallBack() {
            @Override
            public void didExit() {
                // The callback is issued before the teardown. killProcess ends the current
                // process, so System.exit runs only if that call returns, and any exception in
                // these steps is ignored.
                Unity3DCallback.callback("ExitSDK", 0, null);

                try {
                    UnityPlayer.currentActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (Exception e) {

                }
            }

            @Override
            public void cancelExit() {
                Unity3DCallback.callback("ExitSDK", 1, null);
            }
        });
    }

    /**
     * Returns true when TelephonyManager reports no device id or the literal compared below.
     */
    public static boolean isEmulator() {
        TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
                .getSystemService(Context.TELEPHONY_SERVICE);

        String imei = tm.getDeviceId();
        if (imei == null || imei.equals("000000000000000")) {
            return true;
        }
        return false;
    }

    // 辅助Native写入剪切板
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void CopyTextToClipboard(final String data) {
        // Posting to the UI thread makes the clipboard change happen there even when called from
        // the Unity thread; if already on the UI thread it runs at once.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) UnityPlayer.currentActivity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(data);
                } else {
                    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) UnityPlayer.currentActivity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null,
                            data));
                }
            }
        });
    }

    /**
     * Parses the Build.VERSION.SDK string and returns 0 if it is not a number, so "19" gives 19.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion = 0;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return sdkVersion;
    }


}
