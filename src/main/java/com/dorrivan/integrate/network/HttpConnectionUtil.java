/*
 * Sends a form-encoded request on a new thread for each call. connect builds the body, sends it,
 * and returns the response text, or null on any failure. asyncConnect turns that null into onFault
 * and any text, even an empty one, into onComplete, passing the caller's extraInfo through
 * unchanged.
 */
package com.dorrivan.integrate.network;

import com.dorrivan.integrate.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 在子线程发起表单请求，HTTP 200 时回调 onComplete，其余情况回调 onFault
 */
public class HttpConnectionUtil {
    /**
     * Ten seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;

    public enum HttpMethod {
        /**
         * Its name() becomes the request method string.
         */
        POST
    }

    public interface HttpConnectionCallback {
        void onFault();

        void onComplete(String content, Object extraInfo);
    }

    public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method,
                                    final Object extraInfo, final HttpConnectionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both callbacks run on this worker thread, not the UI thread, so UI work must be
                // posted back.
                String content = connect(url, params, method);
                if (content == null) {
                    callback.onFault();
                } else {
                    callback.onComplete(content, extraInfo);
                }
            }
        }).start();
    }

    private static String connect(String url, Map<String, Object> params, HttpMethod method) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Example: entries a=1 and b="x y" give "a=1&b=x+y", in the map's iteration order. A
            // null value is sent as the text "null".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.i("http " + conn.getResponseCode() + ": " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            // Any exception, such as a bad URL, a timeout or an I/O error, turns into null and so
            // into onFault.
            LogUtil.i("http fault: " + url + " " + e);
            return null;
        } finally {
            // Runs on every path, success or failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
