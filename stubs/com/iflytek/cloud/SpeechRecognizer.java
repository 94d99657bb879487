/*
 * Stand-in for the iFlytek speech recognizer (the microphone and a cloud recognizer, not rebuilt
 * here). It keeps its parameters and follows a session's states; no speech reaches it, so stopping
 * a session reports error 10118 (no speech heard), and starting one without the RECORD_AUDIO
 * permission reports 20006. For tests alone, deliverResultForTests hands a result piece to the
 * current listener as the cloud would, and getCurrentForTests gives the recognizer created last.
 */
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_AUDIO_RECORD = 20006;

    private static SpeechRecognizer sCurrent;

    private final Context mContext;
    private final Map<String, String> mParams = new HashMap<String, String>();
    private RecognizerListener mListener;
    private boolean mListening;

    private SpeechRecognizer(Context context) {
        mContext = context;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        sCurrent = recognizer;
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    /**
     * "params" with a null value clears every parameter; another null value removes its key.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    public int startListening(RecognizerListener listener) {
        mListener = listener;
        if (mContext.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO,
                mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            listener.onError(new SpeechError(ERROR_AUDIO_RECORD));
            return 0;
        }
        mListening = true;
        listener.onBeginOfSpeech();
        return 0;
    }

    public boolean isListening() {
        return mListening;
    }

    public void stopListening() {
        if (mListening) {
            mListening = false;
            mListener.onEndOfSpeech();
            mListener.onError(new SpeechError(ERROR_NO_SPEECH));
        }
    }

    public void cancel() {
        mListening = false;
    }

    public boolean destroy() {
        cancel();
        mListener = null;
        return true;
    }

    /**
     * Used by tests alone: the recognizer created last.
     */
    public static SpeechRecognizer getCurrentForTests() {
        return sCurrent;
    }

    /**
     * Used by tests alone: a result piece (the recognizer's JSON) for the listener of the
     * recognizer created last.
     */
    public static void deliverResultForTests(String json, boolean isLast) {
        sCurrent.mListener.onResult(new RecognizerResult(json), isLast);
        if (isLast) {
            sCurrent.mListening = false;
        }
    }
}
