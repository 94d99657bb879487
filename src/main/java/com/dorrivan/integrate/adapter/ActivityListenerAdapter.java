/*
 * An IActivityListener whose methods are all empty, so a listener can extend it and override only
 * the lifecycle events it needs; on its own it ignores every call.
 */
package com.dorrivan.integrate.adapter;

import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.integrate.callback.IActivityListener;

public class ActivityListenerAdapter implements IActivityListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
