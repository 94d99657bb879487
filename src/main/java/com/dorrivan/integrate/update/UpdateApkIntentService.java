/*
 * Downloads an update package in the background and reports progress through a Messenger that
 * wraps the caller's Handler. startService packs the URL and the Messenger into the Intent.
 * onHandleIntent runs on the IntentService worker thread: it checks the HTTP status, sends START
 * with the size in whole megabytes, and streams the body to update/update.apk under the app's
 * external files directory. It sends PROCESS each time the percentage changes, then ends with
 * COMPLETE carrying the file path, or FAIL carrying a reason. Every message's what code is one of
 * UpdateDlgFragment's DOWNLOAD_STATUS constants.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包到应用的外部文件目录，进度通过 Handler 通知 UpdateDlgFragment
 */
public class UpdateApkIntentService extends IntentService {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_MESSENGER = "messenger";
    private static final String APK_DIR = "update";

    public UpdateApkIntentService() {
        super("UpdateApkIntentService");
    }

    public static void startService(Activity activity, String url, Handler handler) {
        Intent intent = new Intent(activity, UpdateApkIntentService.class);
        intent.putExtra(EXTRA_URL, url);
        // The Handler goes in a Messenger because an Intent extra must be Parcelable; messages
        // sent through it are handled on the Handler's own looper thread.
        intent.putExtra(EXTRA_MESSENGER, new Messenger(handler));
        activity.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        Messenger messenger = intent.getParcelableExtra(EXTRA_MESSENGER);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A non-200 status ends the download with FAIL and the text "HTTP " plus the code,
            // before any file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                send(messenger, UpdateDlgFragment.DOWNLOAD_STATUS_FAIL, 0, "HTTP " + conn.getResponseCode());
                return;
            }
            long total = conn.getContentLengthLong();
            // Integer division truncates: a 2,621,440-byte body gives 2. An unknown length of -1
            // gives 0.
            send(messenger, UpdateDlgFragment.DOWNLOAD_STATUS_START, (int) (total / (1024 * 1024)), null);
            File dir = new File(getExternalFilesDir(null), APK_DIR);
            // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
            // below throws and the catch reports FAIL.
            dir.mkdirs();
            // The name is fixed, so each download overwrites the package from the previous one.
            File apk = new File(dir, "update.apk");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // done is a long, so done * 100 does not overflow for large files; when the
                    // length is unknown, every chunk computes 0.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // A message goes out only when the percentage changes, so a known-length
                    // download sends about one PROCESS per percent rather than one per 8 KB chunk.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        send(messenger, UpdateDlgFragment.DOWNLOAD_STATUS_PROCESS, 0, percent);
                    }
                }
            }
            send(messenger, UpdateDlgFragment.DOWNLOAD_STATUS_COMPLETE, 0, apk.getAbsolutePath());
        } catch (Exception e) {
            // Any exception, whether from the URL, the connection, the file or the stream, becomes
            // FAIL with the exception's text.
            send(messenger, UpdateDlgFragment.DOWNLOAD_STATUS_FAIL, 0, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Message.obtain takes a message from the shared pool. A failed send is only printed, so the
     * download carries on even if the receiver is gone.
     */
    private void send(Messenger messenger, int what, int arg1, Object obj) {
        Message msg = Message.obtain(null, what, arg1, 0, obj);
        try {
            messenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
