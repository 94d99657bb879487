/*
 * Robolectric tests of startup: the consent and permission prompts, the init result sent to Unity,
 * the queueing of lifecycle events, the reading of config values as UTF-8, and the init timeout
 * dialog. They rely on AppTestBase helpers such as launch, click, idle and awaitUnity, and on
 * singletons shared between tests. For that reason the tests put back any setting, security
 * manager or timer they change.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrivan.achive.AgreementPromptDialog;
import com.dorrivan.achive.InitializeTimeoutDialog;
import com.dorrivan.achive.PermissionPromptDialog;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.util.CheckInitializeTimeout;
import com.dorrivan.integrate.util.ResourceUtil;
import com.pelmezo.sdk.AppTestBase;
import com.pelmezo.sdk.MainActivity;
import com.pelmezo.sdk.XGameSDK;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends AppTestBase {

    /**
     * Returns the last dialog of the given type that is still showing, or null. Later matches
     * replace earlier ones because the shown list also holds dialogs that were dismissed earlier.
     */
    private static <T> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    private static SDKConfigData config() {
        return ComponentFactory.getInstance().getSDKConfigData(RuntimeEnvironment.getApplication());
    }

    /**
     * Swaps one config value for the duration of body and puts the old value back in finally, so a
     * failing assertion cannot leak the setting into other tests that share the config singleton.
     */
    private static void withSetting(String key, String value, ThrowingRunnable body) throws Throwable {
        String was = config().getValue(key);
        config().put(key, value);
        try {
            body.run();
        } finally {
            config().put(key, was);
        }
    }

    @Test
    public void firstRunAsksConsentThenPermissionsThenInits() throws Exception {
        MainActivity activity = launch(false);
        // Nothing reaches Unity while the consent prompt is waiting, which shows that init has not
        // started.
        assertTrue(unityMessages().isEmpty());
        click(shown(AgreementPromptDialog.class), "dyb_agreement_prompt_dlg_confirm");
        // Confirming records consent, so the prompt will not show again.
        assertFalse(AgreementPromptDialog.canShow(activity));
        PermissionPromptDialog prompt = shown(PermissionPromptDialog.class);
        TextView content = prompt.findViewById(ResourceUtil.getId(activity, "dyb_permission_prompt_dlg_content"));
        // The permission text lists one reason per line; the test checks the last two lines
        // exactly, Chinese text included.
        assertTrue(content.getText().toString().endsWith("\n读取设备信息,用于账号安全\n录音,用于游戏内语音"));
        click(prompt, "dyb_permission_prompt_dlg_confirm");
        // Confirming requests exactly these two permissions, in this order.
        assertArrayEquals(new String[] {"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Init then answers Unity with code 5.
        assertEquals(5, awaitUnity("InitSDK").getInt("code"));
    }

    @Test
    public void consentedRunGoesStraightToInit() throws Exception {
        launch(true);
        assertEquals(5, awaitUnity("InitSDK").getInt("code"));
        // After launch(true), neither prompt is showing once init has answered.
        assertNull(shown(AgreementPromptDialog.class));
        assertNull(shown(PermissionPromptDialog.class));
    }

    @Test
    public void consentPromptNeedsTheSetting() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // By default the consent prompt may show; setting showPermissionPrompt to false turns it
        // off.
        assertTrue(AgreementPromptDialog.canShow(app));
        withSetting("showPermissionPrompt", "false", () -> assertFalse(AgreementPromptDialog.canShow(app)));
    }

    @Test
    public void denialExitsUnlessRejectable() throws Throwable {
        MainActivity activity = launch(false);
        AgreementPromptDialog consent = shown(AgreementPromptDialog.class);
        // System.exit would end the test JVM. This security manager turns an exit into a
        // SecurityException whose message carries the status, and it permits every other check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Denying consent asks for exit status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class,
                    () -> click(consent, "dyb_agreement_prompt_dlg_denial")).getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The denial is not recorded, so the prompt would show again, and the permission step is
        // never reached.
        assertTrue(AgreementPromptDialog.canShow(activity));
        assertNull(shown(PermissionPromptDialog.class));
        // The first dialog is dismissed by hand before init runs again.
        consent.dismiss();
        // With permissionRejectable on, a denial is recorded just like a confirmation, and the
        // flow moves on to the permission prompt.
        withSetting("permissionRejectable", "true", () -> {
            XGameSDK.initSDK(activity, null);
            idle();
            click(shown(AgreementPromptDialog.class), "dyb_agreement_prompt_dlg_denial");
        });
        assertFalse(AgreementPromptDialog.canShow(activity));
        assertNotNull(shown(PermissionPromptDialog.class));
    }

    @Test
    public void lifecycleBeforeCallbackIsDeliveredOnceSet() {
        List<Object> got = new ArrayList<>();
        // A dynamic proxy records each listener method's name, followed by its first argument when
        // the method has any arguments.
        IActivityListener recorder = (IActivityListener) Proxy.newProxyInstance(IActivityListener.class.getClassLoader(),
                new Class<?>[] {IActivityListener.class}, (p, m, args) -> {
                    got.add(m.getName());
                    if (args != null) {
                        got.add(args[0]);
                    }
                    return null;
                });
        // a first set takes what earlier tests left pending
        SDKDYB.getInstance().setActivityCallback(recorder);
        // Clearing the listener makes the calls that follow queue up again.
        SDKDYB.getInstance().setActivityCallback(null);
        got.clear();
        Bundle state = new Bundle();
        DYBSDK.onCreate(state);
        DYBSDK.onStart();
        DYBSDK.onResume();
        DYBSDK.onPause();
        DYBSDK.onStop();
        SDKDYB.getInstance().setActivityCallback(recorder);
        // All five events arrive in call order, the Bundle included, as soon as a listener is set.
        assertEquals(List.of("onCreate", state, "onStart", "onResume", "onPause", "onStop"), got);
        got.clear();
        // Setting the listener again replays nothing, because the earlier delivery emptied the
        // queue; later events go straight through.
        SDKDYB.getInstance().setActivityCallback(recorder);
        DYBSDK.onResume();
        assertEquals(List.of("onResume"), got);
    }

    @Test
    public void settingsReadBackAsUtf8() throws Exception {
        // Reading the asset through a UTF-8 Reader gives the true values. Properties.load on a raw
        // stream would decode it as ISO-8859-1 and garble the Chinese text.
        Properties utf8 = new Properties();
        try (Reader in = new InputStreamReader(RuntimeEnvironment.getApplication().getAssets()
                .open("dyb_config.properties"), StandardCharsets.UTF_8)) {
            utf8.load(in);
        }
        assertTrue(utf8.getProperty("sdkPermissions").contains("录音,用于游戏内语音"));
        // Every key must read back identically from the SDK config, so any Latin-1 decoding there
        // makes this loop fail.
        for (String key : utf8.stringPropertyNames()) {
            assertEquals(utf8.getProperty(key), config().getValue(key));
        }
    }

    @Test
    public void timeoutDialogShowsWhenInitNeverAnswers() throws Exception {
        launch(true);
        awaitUnity("InitSDK");
        // the answered init stopped its timer, so a new start waits the full time
        long start = System.currentTimeMillis();
        CheckInitializeTimeout.getInstance().start();
        try {
            // Polls every 100 ms, running the looper each time, and fails if the dialog has not
            // appeared within 20 seconds.
            while (shown(InitializeTimeoutDialog.class) == null) {
                assertTrue(System.currentTimeMillis() - start < 20000);
                Thread.sleep(100);
                idle();
            }
            // The dialog must not appear before the full TIMEOUT_TIME has passed.
            assertTrue(System.currentTimeMillis() - start >= CheckInitializeTimeout.TIMEOUT_TIME);
        } finally {
            // Stopping in finally keeps the timer from firing during later tests.
            CheckInitializeTimeout.getInstance().stop();
        }
    }
}
