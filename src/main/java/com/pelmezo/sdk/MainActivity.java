/*
 * The launcher activity: the Unity player activity that sets the bridge going and hands the
 * activity's lifecycle, results, back key and permission answers on to the SDK.
 */
package com.pelmezo.sdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorrivan.integrate.DYBSDK;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.SetContext(this);
        Util.initMeta(this);
        XGameSDK.initSDK(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DYBSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DYBSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DYBSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DYBSDK.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DYBSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        DYBSDK.onBackPressed();
    }

    /**
     * Reports the request code with the denied permissions joined by ",", or "" when all were
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder denied = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.append(denied.length() > 0 ? "," : "").append(permissions[i]);
            }
        }
        Util.notifyResult(requestCode, denied.toString());
    }
}
