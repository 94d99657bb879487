/*
 * Wraps one process-wide speech recognizer: onCreate builds it and fills in its parameters, start
 * or startListening begin a session, and the SDK then calls back into the inner listener objects.
 * With the default "json" result type, partial results pass through printResult, which joins the
 * pieces in arrival order and hands the whole text to the registered ISpeechListener once the last
 * piece arrives. Errors are turned into a readable message and sent through the same listener.
 * onCreate must run before any other method that touches the recognizer, and onDestroy releases
 * it.
 */
package com.zalvelor.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.speech.util.JsonParser;
import com.pelmezo.sdk.Util;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechManager {
    public static final String TAG = "SpeechManager";

    /**
     * Created eagerly. Every caller shares this one instance, so its context, listener and
     * buffered results are shared too.
     */
    private static final SpeechManager mInstance = new SpeechManager();
    protected Context mContext;


    protected String mDesc;
    protected ISpeechListener mSpeechListener;
    /**
     * Return code of the most recent startListening call; only 0 is treated as success.
     */
    protected int ret;

    private SharedPreferences mSharedPreferences;

    // 语音听写对象
    private SpeechRecognizer mSpeechRecognizer;
    // 用HashMap 来存储 解析结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Chooses the onResult branch. It stays "json" unless changed, so the "plain" branch is only
     * reached if this value changes.
     */
    private String resultType = "json";
    // 语言
    private String language = "zh_cn";
    private String mEngineType = "cloud";

    /**
     * Collects raw result strings for the "plain" branch only.
     */
    StringBuffer mBuffer = new StringBuffer();

    private SpeechManager() {

    }

    public static SpeechManager getInstance() {
        return mInstance;
    }

    /**
     * A time of 5 gives "5000" ms. That value is only a fallback: a saved vad preference takes
     * precedence.
     */
    public void onCreate(Context context,int time/*单位 秒*/) {
        //初始化
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);

        String format = String.valueOf(time * 1000);
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        mSpeechRecognizer.setParameter("params", null);
        mSpeechRecognizer.setParameter("domain", "iat");
        mSpeechRecognizer.setParameter("language", "zh_cn");
        mSpeechRecognizer.setParameter("accent", "mandarin ");
        mSpeechRecognizer.setParameter("asr_ptt", "0");
        mSpeechRecognizer.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", format));
        mSpeechRecognizer.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", format));
        // Runs last, so its preference-based accent (default "mandarin") and punctuation setting
        // (default "1") replace the accent and asr_ptt values set just above.
        setParam();
    }

    /**
     * Needs onCreate to have run first. As in onCreate, saved preferences win over the given time.
     */
    public void setTime(int time/*单位 秒*/) {
        String format = String.valueOf(time * 1000);
        mSpeechRecognizer.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", format));
        mSpeechRecognizer.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", format));
    }

    /**
     * Registers the single listener for both errors and final results; passing null silences both.
     */
    public void setErrorListener(ISpeechListener handler) {
        mSpeechListener = handler;
    }

    public void start(String pathname, String format) {
        mSpeechRecognizer.setParameter("audio_format", format);
        // For pathname "rec" and format "wav" the audio is saved as <app external
        // files>/msc/rec.wav, and the same string is also passed as the audio format.
        mSpeechRecognizer.setParameter("asr_audio_path", mContext.getApplicationContext().getExternalFilesDir("msc").getAbsolutePath() + "/" + pathname + "." + format);
        startListening();
    }

    // 开始监听
    public void startListening() {
        // 新的一次听写不带上一次的结果
        mIatResults.clear();
        mBuffer.setLength(0);
        ret = mSpeechRecognizer.startListening(mRecognizerListener);
        if (ret != 0) {
            Log.e(TAG, "听写失败,错误码：" + ret + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        } else {
            Log.e(TAG, "---------------");
        }
    }

    public void stop() {
        // stopListening is only called during an active session. cancel below is called
        // unconditionally.
        if (mSpeechRecognizer.isListening()) {
            mSpeechRecognizer.stopListening();
        }
    }

    public void cancel() {
        mSpeechRecognizer.cancel();
    }

    /**
     * 初始化监听
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };


    /**
     * 听写监听器
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech  开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            // Starts from the SDK's own description; the two codes below replace it with fixed
            // text.
            mDesc = error.getPlainDescription(true);
            if (error.getErrorCode() == 20006) {
                mDesc = "没有录音权限";
            } else if (error.getErrorCode() == 10118) {
                String[] permission = {
                        Manifest.permission.RECORD_AUDIO
                };
                // For this code, the description becomes a permission hint when recording
                // permission is missing, and empty otherwise. The listener always receives the
                // original error code.
                if (!Util.checkPermissions(permission))
                    mDesc = "检测是否打开应用的录音权限";
                else
                    mDesc = "";
            }

            Log.d(TAG, " onError======== " + mDesc);
            if (mSpeechListener != null) {
                mSpeechListener.Handler(error.getErrorCode(), mDesc);
            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech  结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (resultType.equals("json")) {
                printResult(results, isLast);
            } else if (resultType.equals("plain")) {
                mBuffer.append(results.getResultString());
                if (isLast && mSpeechListener != null) {
                    mSpeechListener.ChangeTo(mBuffer.toString());
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;

        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString yields "" when "sn" is absent. If parsing fails, sn stays null and becomes
            // the map key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn overwrites its earlier text. The linked map keeps first-insertion order,
        // so the loop below joins the pieces in the order they first arrived.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Intermediate pieces are only stored; the listener hears nothing until isLast.
        if (isLast && mSpeechListener != null) {
            mSpeechListener.ChangeTo(resultBuffer.toString());
        }
    }

    public void setParam() {
        // 设置听写引擎
        mSpeechRecognizer.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mSpeechRecognizer.setParameter("result_type", resultType);

        // With the fixed "zh_cn" language, the accent is always read from preferences.
        if (language.equals("zh_cn")) {
            String accent = mSharedPreferences.getString("iat_language_preference",
                    "mandarin");
            // 设置语言
            mSpeechRecognizer.setParameter("language", "zh_cn");
            // 设置语言区域
            mSpeechRecognizer.setParameter("accent", accent);
        } else {
            mSpeechRecognizer.setParameter("language", language);
        }
        Log.e(TAG, "last language:" + mSpeechRecognizer.getParameter("language"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mSpeechRecognizer.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
    }


    /**
     * Cancels any running session before destroying. The singleton remains, so onCreate must run
     * again before reuse.
     */
    public void onDestroy() {
        if (null != mSpeechRecognizer) {
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        }
    }

}
