/*
 * Gives the Robolectric tests one harness. Standard output is wrapped so that each line starting
 * with "UnitySendMessage " has its JSON part queued. launch starts SDKServer from the app's SDK
 * config and then MainActivity, and awaitUnity idles the main looper until a queued message with
 * the wanted name appears, then takes it. captureUnity runs before any launch, so early messages
 * such as InitSDK are caught. After every test, restore puts standard output back, stops the
 * server and resets the YSDKApi login and pay state.
 */
package com.pelmezo.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.util.ResourceUtil;
import com.dorrivan.server.SDKServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared by the tests: Unity's messages as they arrive, the SDK server stand-in, the start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Holds each captured line from its first '{' on. Iteration runs over a snapshot of the
     * copy-on-write list, so awaitUnity can remove entries while it loops, and lines printed from
     * other threads can be added at the same time.
     */
    private final List<String> unity = new CopyOnWriteArrayList<String>();
    private PrintStream realOut;
    protected SDKServer server;
    protected ActivityController<MainActivity> controller;

    @Before
    public void captureUnity() {
        realOut = System.out;
        // The wrapper still passes every line on to the real stream, with autoflush, so the log
        // stays visible.
        System.setOut(new PrintStream(realOut, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("UnitySendMessage ")) {
                    unity.add(line.substring(line.indexOf('{')));
                }
                super.println(line);
            }
        });
    }

    @After
    public void restore() {
        // Without this, the next test's captureUnity would wrap this wrapper, and each line would
        // go through both wrappers.
        System.setOut(realOut);
        if (server != null) {
            server.stop();
        }
        // These static calls drop the login and set the pay state back to PAYSTATE_PAYERROR, which
        // is the state in which PayTest expects a recharge to fail with code 102.
        YSDKApi.logout();
        YSDKApi.setPayStateForTests(PayRet.PAYSTATE_PAYERROR);
    }

    /** Starts the SDK server and the start activity, with the consent stored when asked. */
    protected MainActivity launch(boolean consented) throws Exception {
        // The server takes its port, keys and secret from the same SDK config the app loads, so
        // the app's signed requests are checked against the app's own values.
        server = new SDKServer(ComponentFactory.getInstance().getSDKConfigData(RuntimeEnvironment.getApplication()));
        server.start();
        if (consented) {
            // Storing showPermissionPrompt as false in the "TAN" preferences before the activity
            // starts lets it skip the first-run prompts; Start passes false and clicks through
            // them instead.
            RuntimeEnvironment.getApplication().getSharedPreferences("TAN", 0).edit()
                    .putBoolean("showPermissionPrompt", false).commit();
        }
        // setup() drives the activity through create, start and resume and makes it visible;
        // idle() then runs what those steps posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        return activity;
    }

    /** Clicks the view of that name in the dialog, then idles the main looper. */
    protected static void click(Dialog dialog, String idName) {
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName)).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Sleeps 20 ms between rounds so that work on other threads, such as HTTP calls to the
        // server, can finish. The real clock is used, so a failing wait lasts the full 10 s before
        // fail.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Takes the first Unity message with that name, waiting for it for at most 10 s. */
    protected JSONObject awaitUnity(final String name) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Scans in arrival order, so the oldest match wins, and removes it so that a later
                // call for the same name waits for a new message. Every queued line is parsed, so
                // a line that is not valid JSON makes JSONObject throw out of idleUntil.
                for (String line : unity) {
                    JSONObject json = new JSONObject(line);
                    if (name.equals(json.getString("name"))) {
                        unity.remove(line);
                        found[0] = json;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Unity's messages not yet taken. */
    protected List<String> unityMessages() {
        return unity;
    }
}
