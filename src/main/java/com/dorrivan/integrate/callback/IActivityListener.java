/*
 * Activity lifecycle events a channel receives; DYBSDK forwards the game activity's calls once
 * SDKDYB holds a listener.
 */
package com.dorrivan.integrate.callback;

import android.content.Intent;
import android.os.Bundle;

public interface IActivityListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
