/*
 * Robolectric tests of the update flow. A local HTTP server serves a fixed package, and the update
 * dialog's button starts UpdateApkIntentService. The test runs that service by hand so its
 * progress messages reach the dialog. The tests check the size and progress shown, the install
 * Intent, the browser fallback after a failed download, and delivery to an activity recreated
 * mid-download.
 */
package com.dorrivan.integrate.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dorrivan.integrate.util.ResourceUtil;
import com.pelmezo.sdk.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UpdateTest extends AppTestBase {
    private HttpServer http;
    private Activity activity;

    @After
    public void stopHttp() {
        // Every test calls download, which creates the server, so http is always set by the time
        // this runs.
        http.stop(0);
    }

    private boolean recreateWhileDownloading;

    /** Clicks 更新 in the update dialog and runs the download service as the system would. */
    private DialogFragment download(String path) throws Exception {
        // Port 0 lets the system pick a free port. Any path other than /app.apk gets a 404 from
        // the server.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app.apk", ex -> {
            // The body is 2,621,440 zero bytes, or 2.5 MB, which the dialog shows as 2MB because
            // the service truncates the size to whole megabytes.
            byte[] apk = new byte[(5 << 20) / 2];
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        http.start();
        activity = launch(true);
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + path;
        UpdateDlgFragment.startFragment(activity, url, "新版本");
        idle();
        DialogFragment dlg = fragment();
        assertEquals("新版本", text(dlg, "dyb_update_tv_dlg_msg"));
        click(dlg.getDialog(), "dyb_update_btn_update");
        // Robolectric does not run started services on its own, so the test takes the Intent and
        // calls onHandleIntent directly.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (recreateWhileDownloading) {
            // The activity is recreated after the service Intent was made and before the service
            // runs, to check that later messages still reach a live dialog.
            activity = controller.recreate().get();
        }
        Robolectric.buildIntentService(UpdateApkIntentService.class, service).create().get().onHandleIntent(service);
        // Lets the Handler process the queued download messages.
        idle();
        return dlg;
    }

    private DialogFragment fragment() {
        // The update dialogs are added under the tag "".
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
    }

    private static String text(DialogFragment f, String id) {
        return ((TextView) f.getDialog().findViewById(ResourceUtil.getId(f.getActivity(), id))).getText().toString();
    }

    @Test
    public void downloadEndsInInstallIntent() throws Exception {
        DialogFragment dlg = download("/app.apk");
        assertEquals("文件大小：2MB", text(dlg, "dyb_update_tv_file_size"));
        assertEquals("已下载：100%", text(dlg, "dyb_update_tv_progress"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package is offered through a FileProvider content URI rather than a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.MitaVo.MoonDream.dyb128.update.fileProvider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadOffersBrowser() throws Exception {
        download("/missing.apk");
        DialogFragment fail = fragment();
        // The 404 replaces the update dialog with UpdateFailFragment, whose button opens the same
        // URL in a browser.
        assertTrue(fail instanceof UpdateFailFragment);
        click(fail.getDialog(), "dyb_update_fail_update");
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:" + http.getAddress().getPort() + "/missing.apk"), browse.getData());
    }

    @Test
    public void recreatedActivityStillGetsFailPage() throws Exception {
        recreateWhileDownloading = true;
        download("/missing.apk");
        assertTrue(fragment() instanceof UpdateFailFragment);
    }
}
