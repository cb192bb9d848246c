/*
 * Part of the backend stand-in: the video upload host (token, pre-check, file upload and
 * transcode status, each checking the request's signature) and the CMS call that publishes an
 * uploaded video. Its state (backend/videoupload.json) sits in the server's data as
 * "videoupload": "videos" lists the published videos, each under review ("-1") until approved.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

class VideoUpload implements BackendServer.Area {
    private static final String HOST = "video-upload.example";
    private final BackendServer server;
    private final JSONObject state;

    VideoUpload(BackendServer server) {
        this.server = server;
        state = BackendServer.load("/backend/videoupload.json");
        server.data().put("videoupload", state);
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request r) {
        if (HOST.equals(r.host)) {
            switch (r.path) {
                case "/vt_upload/api/uploadVideoFile/tk.action":
                    return token(r.params);
                case "/vt_upload/api/uploadVideoFile.action":
                    return r.files.containsKey("body") ? upload(r.params, r.files.get("body")) : precheck(r.params);
                case "/vt_upload/api/getTranscodeStatus.action":
                    return status(JSON.parseObject(new String(r.files.get("body"), StandardCharsets.UTF_8)));
                default:
                    return null;
            }
        }
        return "SzVideo/upVideo".equals(r.action) ? publish(r.params) : null;
    }

    private BackendServer.Response token(Map<String, String> p) {
        JSONObject out = new JSONObject(true);
        String sign = md5(p.get("modified") + p.get("name") + p.get("nonce") + p.get("size") + p.get("timestamp") + p.get("type"));
        long size = Long.parseLong(p.get("size"));
        out.put("success", sign.equals(p.get("sign")) && size > 0 && size <= state.getLongValue("maxSize"));
        if (out.getBooleanValue("success")) {
            String token = BackendServer.hash(sign + System.nanoTime());
            JSONObject file = new JSONObject(true);
            file.put("name", p.get("name"));
            file.put("size", size);
            state.getJSONObject("tokens").put(token, file);
            out.put("token", token);
        } else {
            out.put("message", sign.equals(p.get("sign")) ? "文件大小超出限制" : "签名错误");
        }
        return new BackendServer.Response(out.toJSONString());
    }

    /** The token's file, when the request names it and is signed with the token. */
    private JSONObject tokenFile(Map<String, String> p) {
        JSONObject file = state.getJSONObject("tokens").getJSONObject(p.get("token"));
        String sign = md5(p.get("client") + p.get("name") + p.get("nonce") + p.get("size") + p.get("timestamp") + p.get("token"));
        return file != null && sign.equals(p.get("sign")) && file.getString("name").equals(p.get("name"))
                && file.getString("size").equals(p.get("size")) ? file : null;
    }

    private BackendServer.Response precheck(Map<String, String> p) {
        return new BackendServer.Response(result(tokenFile(p) != null ? "0" : "1", null).toJSONString());
    }

    private BackendServer.Response upload(Map<String, String> p, byte[] bytes) {
        JSONObject file = tokenFile(p);
        if (file == null || bytes.length != file.getLongValue("size")) {
            return new BackendServer.Response(result("1", null).toJSONString());
        }
        state.getJSONObject("tokens").remove(p.get("token"));
        int fileId = state.getIntValue("nextFileId");
        state.put("nextFileId", fileId + 1);
        JSONObject upload = new JSONObject(true);
        upload.put("url", server.store(HOST, "/vt_upload/files/" + fileId + ".mp4", bytes));
        upload.put("polls", 0);
        state.getJSONObject("files").put(String.valueOf(fileId), upload);
        JSONObject out = result("0", null);
        out.put("fileId", fileId);
        out.put("videoUrl", upload.getString("url"));
        return new BackendServer.Response(out.toJSONString());
    }

    /** The server transcodes an upload over two polls: transcoding (3), then done (4). */
    private BackendServer.Response status(JSONObject body) {
        String fileId = body.getString("fileId");
        if (!md5(fileId + body.getString("nonce") + body.getString("timestamp")).equals(body.getString("sign"))) {
            return new BackendServer.Response(result("1", null).toJSONString());
        }
        JSONObject upload = state.getJSONObject("files").getJSONObject(fileId);
        JSONObject item = new JSONObject(true);
        if (upload == null) {
            item.put("status", 6);
            item.put("progress", 0);
        } else {
            upload.put("polls", upload.getIntValue("polls") + 1);
            boolean done = upload.getIntValue("polls") > 1;
            item.put("status", done ? 4 : 3);
            item.put("progress", done ? 100 : 50);
            item.put("videoUrl", done ? upload.getString("url") : "");
        }
        JSONArray data = new JSONArray();
        data.add(item);
        return new BackendServer.Response(result("0", data).toJSONString());
    }

    private BackendServer.Response publish(Map<String, String> p) {
        JSONObject user = server.user("uid", p.get("uid"));
        if (user == null) {
            return BackendServer.reply(201, "请先登录", null);
        }
        if (BackendServer.isEmpty(p.get("video")) || server.stored(p.get("video")) == null) {
            return BackendServer.reply(202, "视频不存在", null);
        }
        if (BackendServer.isEmpty(p.get("title"))) {
            return BackendServer.reply(203, "请输入视频描述", null);
        }
        int vid = state.getIntValue("nextVid");
        state.put("nextVid", vid + 1);
        JSONObject video = new JSONObject(true);
        video.put("vid", String.valueOf(vid));
        video.put("cid", p.get("cid"));
        video.put("authorid", user.getString("uid"));
        video.put("editorname", user.getString("nickname"));
        video.put("avatar_path", user.getString("avatar_path"));
        video.put("title", p.get("title"));
        video.put("desc", p.get("desc"));
        video.put("videourl", p.get("video"));
        video.put("mainpic", server.store("cms-api.example", "/uploads/" + vid + ".jpg", Base64.getMimeDecoder().decode(p.get("pic"))));
        video.put("videotime", p.get("video_length"));
        video.put("location", p.containsKey("location") ? p.get("location") : "");
        video.put("fileId", p.get("fileId"));
        video.put("status", "-1");
        state.getJSONArray("videos").add(video);
        JSONObject out = new JSONObject(true);
        out.put("vid", video.getString("vid"));
        return BackendServer.reply(200, "上传成功，审核通过后展示", out);
    }

    private static JSONObject result(String result, JSONArray data) {
        JSONObject out = new JSONObject(true);
        out.put("result", result);
        if (data != null) {
            out.put("data", data);
        }
        return out;
    }

    /** Upper-case MD5 of the text's bytes, as the app signs its upload requests. */
    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
