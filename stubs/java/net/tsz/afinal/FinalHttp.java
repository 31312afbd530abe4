/*
 * Replacement for afinal's FinalHttp (afinal is served by no registry), written from the app's
 * calls: real HTTP with HttpURLConnection on a background thread; onStart, then onSuccess(body)
 * or onFailure(throwable, errorNo, message), all posted to the main looper. The timeout covers
 * connecting and reading; the retry count is the number of extra attempts after an I/O failure.
 * Raw text in the URL (Chinese, spaces) is percent-encoded as UTF-8; %XX escapes stay as they are.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
    private static final String SAFE = "-._~!$'()*+,;=:@/?&";
    private static final String HEX = "0123456789ABCDEF";
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });

    private int timeout = 30000;
    private int retries;

    public void configTimeout(int millis) {
        timeout = millis;
    }

    public void configRequestExecutionRetryCount(int count) {
        retries = Math.max(0, count);
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        send(url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        send(url, params == null ? new AjaxParams() : params, callBack);
    }

    /** A null params means GET. */
    private void send(final String url, final AjaxParams params, final AjaxCallBack<String> cb) {
        final Handler main = new Handler(Looper.getMainLooper());
        final int connectTimeout = timeout;
        final int attempts = retries + 1;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cb.onStart();
        } else {
            main.post(cb::onStart);
        }
        POOL.execute(() -> {
            Throwable error = null;
            int status = 0;
            String message = null;
            for (int i = 0; i < attempts; i++) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(connectTimeout);
                    if (params != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        params.writeTo(conn);
                    }
                    status = conn.getResponseCode();
                    if (status >= 200 && status < 300) {
                        final String body = read(conn.getInputStream());
                        main.post(() -> cb.onSuccess(body));
                        return;
                    }
                    message = "HTTP " + status + " " + conn.getResponseMessage();
                    read(conn.getErrorStream());
                    error = new IOException(message);
                    break;
                } catch (IOException e) {
                    error = e;
                    status = 0;
                    message = String.valueOf(e.getMessage());
                } catch (RuntimeException e) {
                    error = e;
                    status = 0;
                    message = String.valueOf(e.getMessage());
                    break;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            final Throwable t = error;
            final int errorNo = status;
            final String msg = message;
            main.post(() -> cb.onFailure(t, errorNo, msg));
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Percent-encodes, as UTF-8, every character outside the URL-safe set, except %XX escapes. */
    static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = url.trim().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean escape = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            if (escape || b < 0x80 && (Character.isLetterOrDigit(b) || SAFE.indexOf(b) >= 0)) {
                sb.append((char) b);
            } else {
                sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(byte c) {
        return Character.digit(c, 16) >= 0;
    }
}
