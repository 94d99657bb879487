/*
 * Schedules one balance query through YSDKSDK three seconds after a payment whose result is
 * unknown. start cancels any pending timer first, so only the latest PayParams gets queried. start
 * and cancel both lock on the single instance.
 */
package com.dorrivan.integrate.utils;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.sdk.YSDKSDK;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付结果未知时，延时后再次查询余额
 */
public class TimerUtil {
    private static final long DELAY = 3 * 1000;

    private static TimerUtil mInstance;
    private Timer mTimer;

    private TimerUtil() {
    }

    public static TimerUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TimerUtil();
        }
        return mInstance;
    }

    public synchronized void start(final PayParams params) {
        cancel();
        // A cancelled Timer cannot schedule again, so each start builds a fresh one, with its own
        // thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                YSDKSDK.getInstance().queryUserBalanceByPayResultUnknown(params);
            }
        }, DELAY);
    }

    public synchronized void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
