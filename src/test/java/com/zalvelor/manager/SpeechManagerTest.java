/*
 * Drives the SpeechManager singleton through SpeechRecognizer's test hooks. Each test builds a
 * plain activity, hands it to Util, and listens through an ISpeechListener that records errors as
 * "code:msg" and recognized text as it comes. tearDown destroys the manager and drops the
 * listener, so the next test starts without them. The cases cover how result pieces are joined,
 * which errors reach the listener, and which vad setting wins.
 */
package com.zalvelor.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.iflytek.cloud.SpeechRecognizer;
import com.pelmezo.sdk.AppTestBase;
import com.pelmezo.sdk.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SpeechManagerTest extends AppTestBase {
    private final SpeechManager speech = SpeechManager.getInstance();
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.SetContext(activity);
        speech.setErrorListener(new ISpeechListener() {
            public void Handler(int code, String msg) {
                heard.add(code + ":" + msg);
            }

            public void ChangeTo(String msg) {
                heard.add(msg);
            }
        });
    }

    @After
    public void tearDown() {
        speech.onDestroy();
        speech.setErrorListener(null);
    }

    private static String piece(int sn, String word) {
        // Each piece holds the given word followed by a second candidate "x"; the expected texts
        // show that only the first candidate is used.
        return "{\"sn\":" + sn + ",\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"" + word + "\"},{\"w\":\"x\"}]}]}";
    }

    // Robolectric grants the app every permission its manifest requests, so drop it from that list.
    private void revokeRecordAudio() {
        // Nulls the RECORD_AUDIO entry in place, leaving the array length unchanged. The manifest
        // must request RECORD_AUDIO, or indexOf gives -1 and the assignment throws.
        String[] requested = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions;
        requested[Arrays.asList(requested).indexOf(Manifest.permission.RECORD_AUDIO)] = null;
    }

    @Test
    public void joinsResultPiecesOnceInFirstArrivalOrder() {
        speech.onCreate(activity, 5);
        speech.start("rec", "wav");
        // Piece 7001 arrives twice. The later "你好" replaces "你" in the first slot, and "世界" from
        // 7002 stays after it, so the last piece completes the text "你好世界", sent once.
        SpeechRecognizer.deliverResultForTests(piece(7001, "你"), false);
        SpeechRecognizer.deliverResultForTests(piece(7002, "世界"), false);
        SpeechRecognizer.deliverResultForTests(piece(7001, "你好"), true);
        assertEquals(Arrays.asList("你好世界"), heard);

        speech.startListening(); // a new session hears only its own pieces
        SpeechRecognizer.deliverResultForTests(piece(7003, "再见"), true);
        assertEquals(Arrays.asList("你好世界", "再见"), heard);
    }

    @Test
    public void errorsReachHandlerWithMessages() {
        speech.onCreate(activity, 5);
        speech.startListening();
        speech.stop();
        speech.startListening();
        revokeRecordAudio();
        speech.stop();
        speech.startListening();
        // An empty message leaves only the code and the colon.
        assertEquals(Arrays.asList("10118:", "10118:检测是否打开应用的录音权限", "20006:没有录音权限"), heard);
    }

    @Test
    public void savedVadPreferenceWinsOverSeconds() {
        // A vad_bos of 3000 is saved under iat_vadbos_preference before onCreate and wins over the
        // 5 seconds passed in, while vad_eos takes those seconds as 5000.
        activity.getSharedPreferences("com.iflytek.setting", 0).edit().putString("iat_vadbos_preference", "3000").commit();
        speech.onCreate(activity, 5);
        SpeechRecognizer recognizer = SpeechRecognizer.getCurrentForTests();
        assertEquals("3000", recognizer.getParameter("vad_bos"));
        assertEquals("5000", recognizer.getParameter("vad_eos"));
    }
}
