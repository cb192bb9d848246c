/*
 * Wraps HttpURLConnection with fixed timeouts: 5 seconds to connect, 10 seconds to read. post and
 * get both end in read, which drains the reply into memory and always closes the stream and
 * disconnects. toQueryString builds the form body that post sends. Errors reach the caller as
 * IOException; only closeQuietly swallows them.
 */
package com.xxx.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's HTTP: form-encoded query strings, a text POST, a GET of a file's bytes.
 */
public final class IoUtils {

    /** "a=1&b=2", each part URL-encoded. */
    public static String toQueryString(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        // Pairs follow the map's iteration order, so a LinkedHashMap keeps them as inserted. A
        // null value is sent as an empty one: {width=320, device=null} gives "width=320&device=".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // URLEncoder uses form encoding, so a space becomes '+'.
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /** Posts the body as a form and returns the reply's text. */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            closeQuietly(out);
        }
        return new String(read(conn), "UTF-8");
    }

    public static byte[] get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        return read(conn);
    }

    private static byte[] read(HttpURLConnection conn) throws IOException {
        // getInputStream throws IOException when the server answers with an error status, so such
        // replies never reach the caller as text.
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Loops until the end of the stream, holding the whole reply in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(in);
            conn.disconnect();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
