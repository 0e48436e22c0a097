/*
 * Runs a plain HTTP GET off the main thread and hands the body, or a failure, to a callback on the
 * main thread. Work goes to a shared cached thread pool, so each call runs on an idle worker or a
 * new one. Every outcome is posted back through a main-looper Handler, so callbacks never run on
 * the worker thread.
 */
package base.helper;

import android.os.Handler;
import android.os.Looper;

import base.network.callback.TextCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Fetches the text at the URL on a background thread and hands it to the callback on the main
     * thread; an empty URL, an HTTP error or an exception in onSuccess ends in onFail.
     */
    public static void downloadText(final String url, final TextCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(30000);
                        // Only status 200 reads the body; any other code, such as 404 or 204,
                        // leaves text null and so ends in onFail.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream input = connection.getInputStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = input.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                            input.close();
                            // The whole body is buffered in memory in 8192-byte reads and decoded
                            // as UTF-8 regardless of the charset the response declares.
                            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                        }
                    } finally {
                        // disconnect runs even when reading throws, and the exception then reaches
                        // the outer catch, which logs it and leaves text null.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    LogUtil.log("RequestUtils", "downloadText failed", url + " " + e);
                }
                // A final copy is needed for the anonymous Runnable to capture the result.
                final String result = text;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        try {
                            callback.onSuccess(result);
                        } catch (Exception e) {
                            callback.onFail();
                        }
                    }
                });
            }
        });
    }
}
