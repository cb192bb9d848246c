/*
 * Stand-in for xUtils 2 (not served by a registry): the body of a request, as a form, or as
 * multipart when it holds a file.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /**
     * The boundary is fixed in this stub, while the multipart body of xUtils gets a random
     * boundary for each request.
     */
    static final String BOUNDARY = "----xutilsstandinboundary";
    private final List<Object[]> params = new ArrayList<>();
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        params.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        params.add(new Object[]{name, file});
        hasFile = true;
    }

    public String contentType() {
        return hasFile ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public String toQuery() {
        StringBuilder sb = new StringBuilder();
        for (Object[] p : params) {
            if (p[1] instanceof String) {
                sb.append(sb.length() == 0 ? "" : "&").append(encode((String) p[0])).append('=').append(encode((String) p[1]));
            }
        }
        return sb.toString();
    }

    public byte[] toBody() throws IOException {
        if (!hasFile) {
            return toQuery().getBytes("UTF-8");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] p : params) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"").getBytes("UTF-8"));
            if (p[1] instanceof File) {
                File file = (File) p[1];
                out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(Files.readAllBytes(file.toPath()));
            } else {
                out.write(("\r\n\r\n" + (p[1] == null ? "" : p[1])).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
