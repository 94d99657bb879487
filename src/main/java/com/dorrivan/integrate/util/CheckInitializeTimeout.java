/*
 * A one-shot watchdog: start schedules a task that, unless stop is called within 15 seconds, shows
 * InitializeTimeoutDialog on SDKDYB's current activity.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;

import com.dorrivan.achive.InitializeTimeoutDialog;
import com.dorrivan.integrate.api.SDKDYB;

import java.util.Timer;
import java.util.TimerTask;

public class CheckInitializeTimeout {
	/**
	 * Delay in milliseconds: 15 * 1000 = 15000.
	 */
	public static final int TIMEOUT_TIME = 15 * 1000;
	
	private static CheckInitializeTimeout mInstance;
	private Timer mTimer;
	private boolean mIsRunning;
	
	private CheckInitializeTimeout() {}
	
	public static CheckInitializeTimeout getInstance() {
		if(mInstance == null) {
			mInstance = new CheckInitializeTimeout();
		}
		return mInstance;
	}
	
	public void start() {
		// mIsRunning is cleared only by stop, so after the timer has fired, further start calls do
		// nothing until stop is called.
		if(!mIsRunning) {
			mIsRunning = true;
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread, so the dialog is posted to the UI thread; a
					// null or finishing activity means nothing is shown.
					final Activity activity = SDKDYB.getInstance().getContext();
					if(activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new InitializeTimeoutDialog(activity).show();
							}
						});
					}
				}
			}, TIMEOUT_TIME);
		}
	}
	
	public void stop() {
		if(mTimer != null && mIsRunning) {
			mIsRunning = false;
			mTimer.cancel();
			mTimer = null ;
		}
	}
}
