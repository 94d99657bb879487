package com.pelmezo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class UtilTest extends AppTestBase {
    @Test
    public void checkPermissionsAnswersOrRequestsTheMissingOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.SetContext(activity);
        assertTrue(Util.checkPermissions(new String[] {Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO}, 122));
        assertEquals("[{\"name\":\"Speech\",\"code\":122,\"data\":\"\"}]", unityMessages().toString());
        unityMessages().clear();

        // CAMERA is not in the manifest, so it is not granted
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        assertFalse(Util.checkPermissions(asked, 123));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(123, request.requestCode);
        idle();
        assertTrue(unityMessages().isEmpty());
    }
}
