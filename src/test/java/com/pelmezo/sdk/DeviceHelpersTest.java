/*
 * Checks two XGameSDK helpers on a launched MainActivity. isEmulator is called after
 * READ_PHONE_STATE is granted, first with no device id and then with one set. CopyTextToClipboard
 * is checked by reading its text back as the primary clip.
 */
package com.pelmezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceHelpersTest extends AppTestBase {

    @Test
    public void isEmulatorByDeviceId() throws Exception {
        MainActivity activity = launch(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(XGameSDK.isEmulator());
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        assertFalse(XGameSDK.isEmulator());
    }

    @Test
    public void copyTextToClipboard() throws Exception {
        MainActivity activity = launch(true);
        XGameSDK.CopyTextToClipboard("邀请码 A1B2");
        // The clip is read only after idling the main looper, which also runs any work the copy
        // posted there.
        idle();
        assertEquals("邀请码 A1B2", activity.getSystemService(ClipboardManager.class)
                .getPrimaryClip().getItemAt(0).getText().toString());
    }
}
