/*
 * Tests the emulator check. Under Robolectric, init shows the device check dialog with the
 * emulator notice and the device data as JSON. checkIsRunningInEmulator is also fed hand-built
 * device records to show which ones it flags and which it passes.
 */
package com.dorrivan.integrate.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dorrivan.integrate.util.ResourceUtil;
import com.pelmezo.sdk.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EmulatorCheckTest extends AppTestBase {

    /**
     * Returns the first DeviceCheckToolDialog shown, or null. It does not check whether that
     * dialog is still showing, so the test asserts that separately.
     */
    private static Dialog checkDialog() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DeviceCheckToolDialog).findFirst().orElse(null);
    }

    @Test
    public void initShowsDialogForEmulator() throws Exception {
        launch(true);
        // The dialog appears some time after launch, so the looper is run until the dialog exists.
        idleUntil(() -> checkDialog() != null);
        Dialog dialog = checkDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(),
                "dyb_device_check_dlg_content"))).getText().toString();
        assertTrue(text, text.startsWith("检测到当前设备为模拟器"));
        // Robolectric reports its hardware as "robolectric", and the dialog text embeds the
        // collected fields as JSON.
        assertTrue(text, text.contains("\"hardware\":\"robolectric\""));
    }

    /**
     * Builds a device record holding just these four fields.
     */
    private static boolean emulator(String hardware, int sensors, String baseBand, String board) throws Exception {
        return EmulatorCheckUtil.getInstance().checkIsRunningInEmulator(new JSONObject()
                .put("hardware", hardware).put("sensorNumber", sensors)
                .put("baseBand", baseBand).put("board", board));
    }

    @Test
    public void rules() throws Exception {
        assertTrue(emulator("VBOX86", 30, "M8998", "msm8998"));
        assertTrue(emulator("qcom", 30, "21.00.00.1", "msm8998"));
        assertTrue(emulator("qcom", 30, "M8998", "Goldfish_arm"));
        assertTrue(emulator("", 5, "M8998", "msm8998"));
        // Five sensors with ordinary hardware, baseband and board are not flagged, so a low sensor
        // count alone does not decide. Each flagged case above differs from this one in hardware,
        // baseband or board.
        assertFalse(emulator("qcom", 5, "M8998", "msm8998"));
    }
}
