/*
 * Stand-in for the forum server (bbs.news-app.example/hzpd, not to be had here) and the main API's
 * log-out (its sync-logout pages): uploaded pictures are kept and served back; new threads are
 * stored under their forum (backend/forum.json holds the forums and the sync-logout pages, kept in
 * the server's data as "forum") and listed back, newest first.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class Forum implements BackendServer.Area {
    private final BackendServer server;
    private final JSONObject data = BackendServer.load("/backend/forum.json");

    Forum(BackendServer server) {
        this.server = server;
        server.data().put("forum", data);
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request r) {
        if ("Userv2/userLoginOut".equals(r.action)) {
            JSONObject out = new JSONObject(true);
            out.put("code", 200);
            out.put("msg", "退出成功");
            out.put("urllist", data.getJSONArray("synclogout"));
            return new BackendServer.Response(out.toJSONString());
        }
        if (!"bbs.news-app.example".equals(r.host)) {
            return null;
        }
        if ("/hzpd/uploadimg.php".equals(r.path)) {
            return upload(r.files.get("upfile"));
        }
        if ("/hzpd/index.php".equals(r.path) && "newThread".equals(r.params.get("a"))) {
            return newThread(r.params);
        }
        if ("/hzpd/index.php".equals(r.path) && "threadList".equals(r.params.get("a"))) {
            JSONArray list = new JSONArray();
            for (Object thread : data.getJSONArray("threads")) {
                if (((JSONObject) thread).getString("fid").equals(r.params.get("fid"))) {
                    list.add(0, thread);
                }
            }
            return BackendServer.reply(20000, "ok", list);
        }
        return null;
    }

    private BackendServer.Response upload(byte[] file) {
        if (file == null || file.length < 4) {
            return BackendServer.reply(201, "请选择图片", null);
        }
        String head = new String(file, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (!head.startsWith("\u00ff\u00d8") && !head.equals("\u0089PNG") && !head.startsWith("GIF8")) {
            return BackendServer.reply(202, "只能上传图片", null);
        }
        JSONObject out = new JSONObject(true);
        out.put("img", server.store("bbs.news-app.example",
                "/hzpd/data/attachment/forum/" + server.countUp("forum:upload") + ".jpg", file));
        return BackendServer.reply(200, "ok", out);
    }

    private BackendServer.Response newThread(Map<String, String> p) {
        JSONObject user = server.user("uid", p.get("uid"));
        if (user == null) {
            return BackendServer.reply(20001, "请先登录", null);
        }
        if (forum(p.get("fid")) == null) {
            return BackendServer.reply(20002, "版块不存在", null);
        }
        if (BackendServer.isEmpty(p.get("subject")) || BackendServer.isEmpty(p.get("message"))) {
            return BackendServer.reply(20003, "标题和内容不能为空", null);
        }
        JSONArray threads = data.getJSONArray("threads");
        JSONObject thread = new JSONObject(true);
        thread.put("tid", String.valueOf(threads.size() + 1));
        thread.put("fid", p.get("fid"));
        thread.put("authorid", user.getString("uid"));
        thread.put("author", user.getString("username"));
        thread.put("subject", p.get("subject"));
        thread.put("message", p.get("message"));
        JSONArray imgs = new JSONArray();
        for (String img : p.get("imgs") == null ? new String[0] : p.get("imgs").split(",")) {
            if (!img.isEmpty()) {
                imgs.add(img);
            }
        }
        thread.put("imgs", imgs);
        thread.put("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        threads.add(thread);
        return BackendServer.reply(20000, "发贴成功", thread);
    }

    private JSONObject forum(String fid) {
        for (Object forum : data.getJSONArray("forums")) {
            if (((JSONObject) forum).getString("fid").equals(fid)) {
                return (JSONObject) forum;
            }
        }
        return null;
    }
}
