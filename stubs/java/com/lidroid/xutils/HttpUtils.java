/*
 * Stand-in for xUtils 2 (not served by a registry): sends real requests with HttpURLConnection
 * off the main thread and answers on it. Cookies the responses set are kept in the cookie store
 * of getHttpClient() and sent back to their hosts.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final DefaultHttpClient httpClient = new DefaultHttpClient();

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        run(callBack, new Request<T>() {
            @SuppressWarnings("unchecked")
            public T call() throws HttpException {
                return (T) new String(execute(method, url, params), StandardCharsets.UTF_8);
            }
        });
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        return new ResponseStream(new String(execute(method, url, params), StandardCharsets.UTF_8));
    }

    public void download(final HttpRequest.HttpMethod method, final String url, final String target,
                         final RequestParams params, final RequestCallBack<File> callBack) {
        run(callBack, new Request<File>() {
            public File call() throws HttpException {
                // The whole body is read into memory and then written in one go, whereas xUtils 2
                // streams the download to the file and reports progress through the callback's
                // onLoading.
                byte[] body = execute(method, url, params);
                File file = new File(target);
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(body);
                } catch (IOException e) {
                    throw new HttpException(0, e.getMessage(), e);
                }
                return file;
            }
        });
    }

    private interface Request<T> {
        T call() throws HttpException;
    }

    private static <T> void run(final RequestCallBack<T> callBack, final Request<T> request) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = request.call();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The status is always reported as 200, even though execute accepts
                            // any code below 300 as success. xUtils 2 passes on the response's
                            // real code, for example 201 or 204.
                            callBack.onSuccess(new ResponseInfo<T>(result, 200));
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private byte[] execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            if (method == HttpRequest.HttpMethod.GET && params != null) {
                String query = params.toQuery();
                url += query.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + query;
            }
            URL target = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method.name());
            String cookies = cookieHeader(target.getHost());
            if (!cookies.isEmpty()) {
                connection.setRequestProperty("Cookie", cookies);
            }
            if (method == HttpRequest.HttpMethod.POST) {
                RequestParams body = params == null ? new RequestParams() : params;
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.contentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toBody());
                }
            }
            int code = connection.getResponseCode();
            keepCookies(connection.getHeaderFields(), target.getHost());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            if (code >= 300) {
                throw new HttpException(code, new String(data, "UTF-8"), null);
            }
            return data;
        } catch (IOException e) {
            throw new HttpException(0, e.getMessage(), e);
        }
    }

    private String cookieHeader(String host) {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : httpClient.getCookieStore().getCookies()) {
            String domain = cookie.getDomain() == null ? host : cookie.getDomain().replaceFirst("^\\.", "");
            // Cookies are matched by domain only. Their path, expiry and secure flag are never
            // checked, unlike the cookie handling of HttpClient itself.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                sb.append(sb.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        return sb.toString();
    }

    private void keepCookies(Map<String, List<String>> headers, String host) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String value : header.getValue()) {
                for (HttpCookie parsed : HttpCookie.parse(value)) {
                    BasicClientCookie cookie = new BasicClientCookie(parsed.getName(), parsed.getValue());
                    cookie.setDomain(parsed.getDomain() == null ? host : parsed.getDomain());
                    cookie.setPath(parsed.getPath() == null ? "/" : parsed.getPath());
                    httpClient.getCookieStore().addCookie(cookie);
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
