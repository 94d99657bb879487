/*
 * Checks Util.checkPermissions on a launched MainActivity. When every listed permission is
 * granted, it returns true and queues a "Speech" message with the request code and empty data.
 * Otherwise it returns false and requests only the missing permissions under that code, and
 * onRequestPermissionsResult later reports the denied one as a Speech message with that code.
 */
package com.pelmezo.sdk;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class UtilTest extends AppTestBase {
    @Test
    public void checkPermissionsAnswersOrRequestsTheMissingOne() throws Exception {
        MainActivity activity = launch(true);
        assertTrue(Util.checkPermissions(new String[] {INTERNET, RECORD_AUDIO}, 122));
        assertTrue(unityMessages().contains("{\"name\":\"Speech\",\"code\":122,\"data\":\"\"}"));

        // CAMERA is not in the manifest, so it is not granted
        assertFalse(Util.checkPermissions(new String[] {RECORD_AUDIO, CAMERA}, 123));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);
        assertEquals(123, request.requestCode);
        // The 122 message is still queued, because contains() above does not remove it, so it is
        // taken before the answer to 123.
        assertEquals(122, awaitUnity("Speech").getInt("code"));
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        JSONObject answer = awaitUnity("Speech");
        assertEquals(123, answer.getInt("code"));
        assertEquals(CAMERA, answer.getString("data"));
    }
}
