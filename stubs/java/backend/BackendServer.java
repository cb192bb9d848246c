/*
 * Stand-in for the app's backend servers (not to be had here): one server for every host the app
 * calls. It listens on 127.0.0.1 as an HTTP proxy, ends TLS itself for CONNECT with a
 * self-signed certificate naming those hosts, and answers the API from its own data
 * (backend/data.json), kept in memory while it runs. start() points the JVM's proxy and trust
 * store settings at it. The parts of the API beyond log-in live in Areas (one file each); uploaded
 * files are kept and served back at the URL store() gives them.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BackendServer {
    static final String[] HOSTS = {"app.example", "news-app.example", "app-api.example", "video-upload.example",
            "newsapp.example", "zsapp.city-news.example", "stream.portal.example", "live.example",
            "app.news-portal.example", "api.newsportal.example", "bbs.news-app.example", "wsq.news-app.example",
            "share.newsportal.example", "live.sznews.com", "graph.qq.com", "cms-api.example", "app.portal.example",
            "api.example", "forum.example"};
    private static final String PASSWORD = "standin";
    private final JSONObject data;
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, byte[]> stored = new HashMap<>();
    private final List<Area> areas = new ArrayList<>();
    private ServerSocket serverSocket;
    private SSLContext ssl;

    public BackendServer() {
        data = load("/backend/data.json");
        // The API's other parts, an Area each.
        areas.add(new PlayerArea(this));
        areas.add(new Forum(this));
        areas.add(new VideoUpload(this));
        areas.add(new News(this));
        areas.add(new AdServer(this));
        areas.add(new Videos(this));
        areas.add(new Live(this));
    }

    /** A JSON resource of the stand-in's data, read afresh. */
    static JSONObject load(String resource) {
        return JSON.parseObject(new String(bytes(resource), StandardCharsets.UTF_8));
    }

    /**
     * A resource of the stand-in, such as the placeholder media every video and picture it serves
     * starts from: /backend/sample.mp4 (a 3 s plain clip) and /backend/sample.jpg.
     */
    public static byte[] bytes(String resource) {
        try (InputStream in = BackendServer.class.getResourceAsStream(resource)) {
            return readAll(in, -1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request as an Area sees it: action is the "s" parameter, or else the path. */
    static final class Request {
        final String host, path, action, cookie;
        final Map<String, String> params;
        /** Uploaded files of a multipart body, by field name. */
        final Map<String, byte[]> files;

        Request(String host, String path, Map<String, String> params, Map<String, byte[]> files, String cookie) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.files = files;
            this.cookie = cookie;
            this.action = params.containsKey("s") ? params.get("s").replaceFirst("^/+", "") : path;
        }
    }

    /** A part of the API: answers the requests it knows, and null for the others. */
    interface Area {
        Response handle(Request request);
    }

    /** Keeps a file and returns the URL it is served at. */
    synchronized String store(String host, String path, byte[] bytes) {
        stored.put(host + path, bytes);
        return "https://" + host + path;
    }

    /** A file kept by store(), or null. */
    public synchronized byte[] stored(String url) {
        return stored.get(url.replaceFirst("^https?://", ""));
    }

    public static void main(String[] args) throws Exception {
        new BackendServer().start();
        Thread.sleep(Long.MAX_VALUE);
    }

    public int start() throws Exception {
        File store = keyStore();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String port = String.valueOf(serverSocket.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
            System.setProperty(scheme + ".nonProxyHosts", "");
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "backend-stand-in");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** How often a counted action (such as a share of one item) was called. */
    public synchronized int count(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    /** The stored data, for looking up what the app changed. */
    public JSONObject data() {
        return data;
    }

    // One certificate for every run, so the trust store the JVM loaded first stays valid.
    private static File keyStore() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "backend-stand-in.p12");
        if (!store.exists()) {
            StringBuilder san = new StringBuilder();
            for (String host : HOSTS) {
                san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
            }
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", store.getAbsolutePath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        return store;
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(line[0])) {
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = line[1].split(":")[0];
                SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(socket, host, 443, true);
                tls.setUseClientMode(false);
                InputStream tin = tls.getInputStream();
                String[] request = readLine(tin).split(" ");
                Map<String, String> theaders = readHeaders(tin);
                answer(tls.getOutputStream(), request[0], host, request[1], theaders, tin);
                tls.close();
            } else {
                String url = line[1].replaceFirst("^http://", "");
                int slash = url.indexOf('/');
                String host = (slash < 0 ? url : url.substring(0, slash)).split(":")[0];
                answer(socket.getOutputStream(), line[0], host, slash < 0 ? "/" : url.substring(slash), headers, in);
            }
        } catch (java.net.SocketException gone) {
            // The client went away, as a cancelled picture load does.
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(OutputStream out, String method, String host, String target, Map<String, String> headers,
                        InputStream in) throws IOException {
        String length = headers.get("content-length");
        byte[] body = readAll(in, length == null ? 0 : Integer.parseInt(length));
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = parseForm(q < 0 ? "" : target.substring(q + 1));
        Map<String, byte[]> files = new LinkedHashMap<>();
        String contentType = headers.get("content-type");
        if (contentType != null && contentType.startsWith("multipart/form-data") && contentType.contains("boundary=")) {
            parseMultipart(body, contentType.replaceFirst(".*boundary=", ""), params, files);
        } else if (contentType != null && (contentType.startsWith("multipart/") || contentType.startsWith("application/json"))) {
            files.put("body", body); // a bare file or a JSON body, kept whole
        } else if (body.length > 0) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        Response response;
        synchronized (this) {
            byte[] file = stored.get(host + path);
            if (file != null) {
                response = new Response(file, path.matches("(?i).*\\.(mp4|3gp)$") ? "video/mp4" : "image/jpeg");
            } else {
                response = handle(new Request(host, path, params, files, headers.get("cookie")));
            }
        }
        byte[] bytes = response.body;
        StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " OK\r\n");
        head.append("Content-Type: ").append(response.type)
                .append(response.type.startsWith("image/") || response.type.startsWith("video/") ? "" : "; charset=utf-8")
                .append("\r\n");
        head.append("Content-Length: ").append(bytes.length).append("\r\nConnection: close\r\n");
        if (response.cookie != null) {
            head.append("Set-Cookie: ").append(response.cookie).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    static final class Response {
        int status = 200;
        String type = "application/json";
        byte[] body;
        String cookie;

        Response(String body) {
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        Response(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    static Response reply(int code, String msg, Object data) {
        JSONObject obj = new JSONObject(true);
        obj.put("code", code);
        obj.put("msg", msg);
        obj.put("data", data == null ? new JSONArray() : data);
        return new Response(obj.toJSONString());
    }

    Response handle(Request request) {
        String host = request.host, path = request.path;
        Map<String, String> p = request.params;
        if ("graph.qq.com".equals(host) && path.equals("/oauth2.0/me")) {
            JSONObject me = new JSONObject(true);
            // Any access_token, even a missing or made-up one, gets an answer in this stub: openid
            // is the SHA-1 of "openid" plus the token, so the same token always maps to the same
            // id, and client_id is a fixed value. The real graph.qq.com endpoint checks the token
            // and answers with an error for one it does not accept.
            me.put("client_id", "stand-in");
            me.put("openid", hash("openid" + p.get("access_token")));
            if ("1".equals(p.get("unionid"))) {
                me.put("unionid", hash("unionid" + p.get("access_token")));
            }
            Response response = new Response("callback( " + me.toJSONString() + " );\n");
            response.type = "text/javascript";
            return response;
        }
        String action = request.action;
        switch (action) {
            case "Userv2/userLogin":
                return login(p);
            case "Userv2/userRegister":
                return register(p);
            case "Userv2/findPassword":
                return findPassword(p);
            case "Userv2/bindMobile":
                return bindMobile(p);
            case "Userv2/ucBind":
                return ucBind(p);
            case "Users/thirdLogintest":
                return thirdLogin(p);
            case "Users/thirdBind":
                return thirdBind(p);
            case "Users/isvitited":
                return inviteState(p);
            case "Users/sendinvitedcode":
                return sendInviteCode(p);
            case "News/addShareCount":
                countUp("share:" + p.get("nid"));
                return reply(200, "ok", null);
            case "Users/shareActival":
                countUp("shareActival:" + p.get("device"));
                return reply(200, "ok", null);
            default:
                for (Area area : areas) {
                    Response response = area.handle(request);
                    if (response != null) {
                        return response;
                    }
                }
                Response missing = reply(404, "no such action: " + action, null);
                missing.status = 404;
                return missing;
        }
    }

    private JSONArray users() {
        return data.getJSONArray("users");
    }

    /** One page (from 1) of a list, or null past its end. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = (page - 1) * size;
        return from >= list.size() ? null : list.subList(from, Math.min(list.size(), from + size));
    }

    /** Counts one more of a counted action and returns the new count. */
    synchronized int countUp(String key) {
        return counts.merge(key, 1, Integer::sum);
    }

    JSONObject user(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (int i = 0; i < users().size(); i++) {
            if (value.equals(users().getJSONObject(i).getString(field))) {
                return users().getJSONObject(i);
            }
        }
        return null;
    }

    /** The user as the app reads it: no password, and the forum's sync-login address. */
    private static JSONObject view(JSONObject user) {
        JSONObject out = new JSONObject(true);
        out.putAll(user);
        out.remove("password");
        out.remove("thirds");
        JSONArray sync = new JSONArray();
        sync.add("https://wsq.news-app.example/synclogin.php?uid=" + user.getString("uid"));
        out.put("synclogin", sync);
        return out;
    }

    private Response loggedIn(JSONObject user, String msg) {
        Response response = reply(200, msg, view(user));
        response.cookie = "PHPSESSID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/; Domain="
                + "app.example";
        return response;
    }

    private Response login(Map<String, String> p) {
        JSONObject user = user("1".equals(p.get("flag")) ? "mobile" : "username", p.get("username"));
        if (user == null) {
            return reply(201, "用户不存在", null);
        }
        if (!user.getString("password").equals(p.get("password"))) {
            return reply(202, "密码错误", null);
        }
        if ("uc".equals(user.getString("bind"))) {
            JSONObject bind = view(user);
            bind.put("password", user.getString("password"));
            return reply(4005, "请先绑定论坛账号", bind);
        }
        if ("mobile".equals(user.getString("bind"))) {
            return reply(209, "请先绑定手机号", view(user));
        }
        return loggedIn(user, "登录成功");
    }

    private Response register(Map<String, String> p) {
        String name = p.get("username"), mobile = p.get("mobile"), password = p.get("password");
        if (isEmpty(name) || isEmpty(password) || mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            return reply(201, "请填写用户名、正确的手机号和密码", null);
        }
        if (user("username", name) != null) {
            return reply(202, "用户名已存在", null);
        }
        if (user("mobile", mobile) != null) {
            return reply(203, "手机号已注册", null);
        }
        JSONObject user = newUser(name, name);
        user.put("mobile", mobile);
        user.put("password", password);
        return loggedIn(user, "注册成功");
    }

    private JSONObject newUser(String username, String nickname) {
        int uid = 0;
        for (int i = 0; i < users().size(); i++) {
            uid = Math.max(uid, users().getJSONObject(i).getIntValue("uid"));
        }
        JSONObject user = new JSONObject(true);
        user.put("uid", String.valueOf(uid + 1));
        user.put("username", username);
        user.put("nickname", nickname);
        user.put("mobile", "");
        user.put("password", "");
        user.put("avatar_path", "");
        user.put("desc", "");
        user.put("ucenterid", String.valueOf(uid + 101));
        user.put("invitcode", hash(username + uid).substring(0, 6).toUpperCase());
        user.put("thirds", new JSONArray());
        users().add(user);
        return user;
    }

    private Response findPassword(Map<String, String> p) {
        JSONObject user = user("mobile", p.get("mobile"));
        if (user == null || !user.getString("username").equals(p.get("username"))) {
            return reply(201, "用户名与手机号不符", null);
        }
        if (isEmpty(p.get("password"))) {
            return reply(202, "请填写新密码", null);
        }
        user.put("password", p.get("password"));
        return reply(200, "密码已重置", null);
    }

    private Response bindMobile(Map<String, String> p) {
        JSONObject user = user("uid", p.get("uid"));
        String mobile = p.get("mobile");
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return reply(201, "账号或密码错误", null);
        }
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            return reply(202, "请填写正确的手机号", null);
        }
        JSONObject owner = user("mobile", mobile);
        if (owner != null && owner != user) {
            return reply(203, "手机号已绑定其他账号", null);
        }
        user.put("mobile", mobile);
        user.remove("bind");
        return loggedIn(user, "绑定成功");
    }

    private Response ucBind(Map<String, String> p) {
        JSONObject user = user("uid", p.get("uid"));
        if (user == null || !user.getString("ucenterid").equals(p.get("ucenterid"))
                || !user.getString("password").equals(p.get("password"))) {
            return reply(201, "论坛账号或密码错误", null);
        }
        user.remove("bind");
        return loggedIn(user, "绑定成功");
    }

    private Response thirdLogin(Map<String, String> p) {
        String key = p.get("third") + ":" + p.get("userid");
        if (isEmpty(p.get("third")) || isEmpty(p.get("userid"))) {
            return reply(201, "第三方账号信息不全", null);
        }
        for (int i = 0; i < users().size(); i++) {
            JSONObject user = users().getJSONObject(i);
            if (user.getJSONArray("thirds").contains(key)) {
                JSONObject out = view(user);
                out.put("status", isEmpty(user.getString("mobile")) ? "1" : "3");
                return reply(200, "ok", out);
            }
        }
        JSONObject user = newUser(key, p.get("nickname"));
        user.put("avatar_path", p.get("photo") == null ? "" : p.get("photo"));
        user.getJSONArray("thirds").add(key);
        JSONObject out = view(user);
        out.put("status", "1");
        return reply(200, "ok", out);
    }

    private Response thirdBind(Map<String, String> p) {
        JSONObject pending = user("uid", p.get("uid"));
        String mobile = p.get("mobile");
        if (pending == null || mobile == null || !mobile.matches("1[3-9]\\d{9}") || isEmpty(p.get("password"))) {
            return reply(201, "请填写正确的手机号和密码", null);
        }
        JSONObject owner = user("mobile", mobile);
        if (owner == null) {
            pending.put("mobile", mobile);
            pending.put("password", p.get("password"));
            owner = pending;
        } else if (!owner.getString("password").equals(p.get("password"))) {
            return reply(202, "密码错误", null);
        } else if (owner != pending) {
            owner.getJSONArray("thirds").addAll(pending.getJSONArray("thirds"));
            users().remove(pending);
        }
        return loggedIn(owner, "绑定成功");
    }

    private Response inviteState(Map<String, String> p) {
        JSONObject user = user("uid", p.get("uid"));
        JSONObject out = new JSONObject(true);
        out.put("flag", user != null && user.containsKey("invited_by") ? "1" : "0");
        if (user != null) {
            out.put("my_invitcode", user.getString("invitcode"));
            if (user.containsKey("invited_by")) {
                out.put("invit_time", user.getString("invit_time"));
                out.put("invit_username", user("uid", user.getString("invited_by")).getString("username"));
            }
        }
        return reply(200, "ok", out);
    }

    private Response sendInviteCode(Map<String, String> p) {
        JSONObject user = user("uid", p.get("uid"));
        JSONObject inviter = user("invitcode", p.get("invitcode"));
        if (user == null) {
            return reply(201, "请先登录", null);
        }
        if (inviter == null || inviter == user || user.containsKey("invited_by")) {
            return reply(202, "邀请码无效", null);
        }
        user.put("invited_by", inviter.getString("uid"));
        user.put("invit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        JSONObject out = new JSONObject(true);
        out.put("create_time", user.getString("invit_time"));
        out.put("username", inviter.getString("username"));
        return reply(200, "ok", out);
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart body into its text fields and its files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name, value);
            } else {
                params.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    /** Reads n bytes, or to the end when n is negative. */
    private static byte[] readAll(InputStream in, int n) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (n < 0 || out.size() < n) {
            int read = in.read(buffer, 0, n < 0 ? buffer.length : Math.min(buffer.length, n - out.size()));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
