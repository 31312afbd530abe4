/*
 * Replacement for afinal's AjaxParams (afinal is served by no registry), written from the app's
 * calls: text fields and stream parts in insertion order, sent as a UTF-8 url-encoded form, or as
 * multipart/form-data when a stream part exists (file part named by its key, file name = key,
 * application/octet-stream).
 */
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    private static final String BOUNDARY = "----AjaxParamsBoundary7MA4YWxkTrZu0gW";
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private byte[] body;
    private boolean multipart;

    public void put(String key, String value) {
        add(key, value);
    }

    public void put(String key, InputStream stream) {
        add(key, stream);
    }

    private void add(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
            body = null;
        }
    }

    /**
     * Used by FinalHttp (another package): sets the content type and writes the body. Streams are
     * read to the end and closed on the first call; the encoded body is kept for retries.
     */
    public void writeTo(HttpURLConnection conn) throws IOException {
        if (body == null) {
            body = encode();
        }
        conn.setRequestProperty("Content-Type", multipart
                ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private byte[] encode() throws IOException {
        multipart = false;
        for (Object v : params.values()) {
            multipart |= v instanceof InputStream;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!multipart) {
            out.write(join(true).getBytes("UTF-8"));
            return out.toByteArray();
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            String key = e.getKey();
            StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(key).append('"');
            if (e.getValue() instanceof InputStream) {
                head.append("; filename=\"").append(key)
                        .append("\"\r\nContent-Type: application/octet-stream");
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
            if (e.getValue() instanceof InputStream) {
                InputStream in = (InputStream) e.getValue();
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(e.getValue().toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private String join(boolean urlEncode) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof InputStream) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            String k = e.getKey();
            String v = e.getValue().toString();
            sb.append(urlEncode ? URLEncoder.encode(k, "UTF-8") : k).append('=')
                    .append(urlEncode ? URLEncoder.encode(v, "UTF-8") : v);
        }
        return sb.toString();
    }

    /** key=value&... of the text fields, unencoded (the app logs it). */
    @Override
    public String toString() {
        try {
            return join(false);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
