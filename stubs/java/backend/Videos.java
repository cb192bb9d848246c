/*
 * Part of the backend stand-in: the short videos (SzVideo) and their comments (Comment). Its
 * state (backend/videos.json, kept in the server's data as "videos") holds the video channels,
 * the catalogue, the comments, who collected, liked or followed what, play and share counts, the
 * report reasons and the reports made. A user's own videos also include those VideoUpload
 * published. A channel lists its published videos; the videos and covers are stored copies of
 * the placeholder clip and picture.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Videos implements BackendServer.Area {
    private final BackendServer server;
    private final JSONObject state;

    Videos(BackendServer server) {
        this.server = server;
        state = BackendServer.load("/backend/videos.json");
        server.data().put("videos", state);
        for (int i = 0; i < state.getJSONArray("videos").size(); i++) {
            JSONObject video = state.getJSONArray("videos").getJSONObject(i);
            String vid = video.getString("vid");
            video.put("videourl", server.store("app.example", "/videos/" + vid + ".mp4", BackendServer.bytes("/backend/sample.mp4")));
            video.put("mainpic", server.store("app.example", "/videos/" + vid + ".jpg", BackendServer.bytes("/backend/sample.jpg")));
        }
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request r) {
        Map<String, String> p = r.params;
        switch (r.action) {
            case "SzVideo/myVideo":
                return myVideo(p);
            case "SzVideo/getUserStat":
                return userStat(p);
            case "User/cmsChangeUser":
                return changeUser(p);
            case "SzVideo/delSelfVideo":
                return delete(p);
            case "SzVideo/VideoDetail":
                return detail(p);
            case "SzVideo/playCount":
                return count("plays", p);
            case "SzVideo/doShare":
                return count("shares", p);
            case "SzVideo/getChannel":
                return BackendServer.reply(200, "ok", state.getJSONArray("channels"));
            case "SzVideo/getVideo":
                return channelVideos(p);
            case "SzVideo/getRelationVideo":
                return related(p);
            case "SzVideo/doVideoLike":
                return toggle("likes", p.get("vid"), who(p));
            case "SzVideo/doCollect":
                return toggle("collects", p.get("vid"), who(p));
            case "SzVideo/doFocus":
                return follow(p);
            case "Comment/getVideoComments":
                return comments(p);
            case "Comment/setComment":
                return postComment(p);
            case "Comment/commentPraise":
                return praiseComment(p);
            case "SzVideo/getReasonList":
                return BackendServer.reply(200, "ok", state.getJSONArray("reasons"));
            case "SzVideo/reportVideo":
                return report(p);
            default:
                return null;
        }
    }

    /** Who asks: the user, or else the device. */
    private static String who(Map<String, String> p) {
        return BackendServer.isEmpty(p.get("uid")) ? "d:" + p.get("device") : p.get("uid");
    }

    /** Every video: the catalogue and the uploads, newest first. */
    private synchronized List<JSONObject> all() {
        List<JSONObject> all = new ArrayList<>();
        for (JSONArray list : lists()) {
            for (int i = 0; i < list.size(); i++) {
                all.add(list.getJSONObject(i));
            }
        }
        all.sort((a, b) -> Integer.compare(b.getIntValue("vid"), a.getIntValue("vid")));
        return all;
    }

    private JSONArray[] lists() {
        return new JSONArray[]{state.getJSONArray("videos"),
                server.data().getJSONObject("videoupload").getJSONArray("videos")};
    }

    private JSONObject video(String vid) {
        for (JSONObject video : all()) {
            if (video.getString("vid").equals(vid)) {
                return video;
            }
        }
        return null;
    }

    /** The keys in a per-video set (collects, likes) or per-user set (follows). */
    private synchronized JSONArray set(String name, String key) {
        JSONObject sets = state.getJSONObject(name);
        if (!sets.containsKey(key)) {
            sets.put(key, new JSONArray());
        }
        return sets.getJSONArray(key);
    }

    private List<JSONObject> commentsOf(String vid, String pid) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray comments = state.getJSONArray("comments");
        for (int i = 0; i < comments.size(); i++) {
            JSONObject c = comments.getJSONObject(i);
            if (c.getString("vid").equals(vid) && (pid == null || c.getString("pid").equals(pid))) {
                found.add(c);
            }
        }
        return found;
    }

    /** A video as the lists show it, with its counts and the asker's own marks. */
    private JSONObject view(JSONObject video, String who) {
        String vid = video.getString("vid");
        JSONObject out = new JSONObject(true);
        out.putAll(video);
        JSONObject author = server.user("uid", video.getString("authorid"));
        out.put("editorname", author.getString("nickname"));
        out.put("avatar_path", author.getString("avatar_path"));
        out.put("share_url", "https://share.newsportal.example/video/" + vid + ".html");
        out.put("viewnum", String.valueOf(state.getJSONObject("plays").getIntValue(vid)));
        out.put("collectnum", String.valueOf(set("collects", vid).size()));
        out.put("iscollected", set("collects", vid).contains(who) ? "1" : "0");
        out.put("praisenum", String.valueOf(set("likes", vid).size()));
        out.put("ispraise", set("likes", vid).contains(who) ? "1" : "0");
        out.put("comcount", String.valueOf(commentsOf(vid, null).size()));
        out.put("sharenum", String.valueOf(state.getJSONObject("shares").getIntValue(vid)));
        return out;
    }

    /** One page (from 1) of a list, or null past its end. */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        return BackendServer.page(list, Integer.parseInt(p.getOrDefault("page", "1")),
                Integer.parseInt(p.getOrDefault("pageSize", "15")));
    }

    private BackendServer.Response myVideo(Map<String, String> p) {
        if (server.user("uid", p.get("uid")) == null) {
            return BackendServer.reply(201, "请先登录", null);
        }
        JSONArray out = new JSONArray();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject video : all()) {
            if (video.getString("authorid").equals(p.get("uid"))) {
                mine.add(video);
            }
        }
        List<JSONObject> page = page(mine, p);
        if (page == null) {
            return BackendServer.reply(209, "暂无数据", null);
        }
        for (JSONObject video : page) {
            out.add(view(video, who(p)));
        }
        return BackendServer.reply(200, "ok", out);
    }

    private BackendServer.Response userStat(Map<String, String> p) {
        if (server.user("uid", p.get("uid")) == null) {
            return BackendServer.reply(209, "请先登录", null);
        }
        int likes = 0, shares = 0, comments = 0, plays = 0, reports = 0, collects = 0;
        for (JSONObject video : all()) {
            String vid = video.getString("vid");
            if (video.getString("authorid").equals(p.get("uid"))) {
                likes += set("likes", vid).size();
                shares += state.getJSONObject("shares").getIntValue(vid);
                comments += commentsOf(vid, null).size();
                plays += state.getJSONObject("plays").getIntValue(vid);
                collects += set("collects", vid).size();
                for (int i = 0; i < state.getJSONArray("reports").size(); i++) {
                    reports += vid.equals(state.getJSONArray("reports").getJSONObject(i).getString("vid")) ? 1 : 0;
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("like_nums", String.valueOf(likes));
        out.put("share_nums", String.valueOf(shares));
        out.put("dis_nums", String.valueOf(comments));
        out.put("play_nums", String.valueOf(plays));
        out.put("report_nums", String.valueOf(reports));
        out.put("collect_nums", String.valueOf(collects));
        return BackendServer.reply(200, "ok", out);
    }

    private BackendServer.Response changeUser(Map<String, String> p) {
        JSONObject user = server.user("uid", p.get("uid"));
        if (user == null) {
            return BackendServer.reply(201, "请先登录", null);
        }
        if (p.containsKey("desc")) {
            if (p.get("desc").length() > 20) {
                return BackendServer.reply(202, "个性签名不能超过20个字", null);
            }
            user.put("desc", p.get("desc"));
        }
        JSONObject out = new JSONObject(true);
        out.putAll(user);
        out.remove("password");
        out.remove("thirds");
        return BackendServer.reply(200, "修改成功", out);
    }

    private synchronized BackendServer.Response delete(Map<String, String> p) {
        for (JSONArray list : lists()) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject video = list.getJSONObject(i);
                if (video.getString("vid").equals(p.get("vid")) && video.getString("authorid").equals(p.get("uid"))) {
                    list.remove(i);
                    return BackendServer.reply(200, "删除成功", null);
                }
            }
        }
        return BackendServer.reply(201, "视频不存在", null);
    }

    private BackendServer.Response detail(Map<String, String> p) {
        JSONObject video = video(p.get("vid"));
        if (video == null) {
            return BackendServer.reply(201, "视频不存在", null);
        }
        JSONObject view = view(video, who(p));
        String author = video.getString("authorid");
        JSONObject out = new JSONObject(true);
        out.put("share_num", view.getString("sharenum"));
        out.put("dis_num", view.getString("comcount"));
        out.put("collect_num", view.getString("collectnum"));
        out.put("iscollected", view.getString("iscollected"));
        out.put("like_num", view.getString("praisenum"));
        out.put("isliked", view.getString("ispraise"));
        out.put("isfocus", author.equals(p.get("uid")) || set("follows", who(p)).contains(author) ? "1" : "0");
        return BackendServer.reply(200, "ok", out);
    }

    /** Counts one more play or share of the video. */
    private synchronized BackendServer.Response count(String name, Map<String, String> p) {
        if (video(p.get("vid")) == null) {
            return BackendServer.reply(201, "视频不存在", null);
        }
        state.getJSONObject(name).put(p.get("vid"), state.getJSONObject(name).getIntValue(p.get("vid")) + 1);
        return BackendServer.reply(200, "ok", null);
    }

    /** A channel's published videos, those with the keyword in their title when one is given. */
    private BackendServer.Response channelVideos(Map<String, String> p) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject video : all()) {
            if (video.getString("cid").equals(p.get("cid")) && "1".equals(video.getString("status"))
                    && (BackendServer.isEmpty(p.get("keyword")) || video.getString("title").contains(p.get("keyword")))) {
                found.add(video);
            }
        }
        return listed(found, p);
    }

    /** The other published videos. */
    private BackendServer.Response related(Map<String, String> p) {
        if (video(p.get("vid")) == null) {
            return BackendServer.reply(201, "视频不存在", null);
        }
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject video : all()) {
            if (!video.getString("vid").equals(p.get("vid")) && "1".equals(video.getString("status"))) {
                others.add(video);
            }
        }
        return listed(others, p);
    }

    /** One page of the videos as the lists show them: 209 when there are none, 202 past the end. */
    private BackendServer.Response listed(List<JSONObject> videos, Map<String, String> p) {
        List<JSONObject> page = page(videos, p);
        if (page == null) {
            return videos.isEmpty() ? BackendServer.reply(209, "暂无数据", null) : BackendServer.reply(202, "已到最后", null);
        }
        JSONArray out = new JSONArray();
        for (JSONObject video : page) {
            out.add(view(video, who(p)));
        }
        return BackendServer.reply(200, "ok", out);
    }

    /** Adds the key to the video's set, or takes it out when there: flag "1" on, "-1" off. */
    private synchronized BackendServer.Response toggle(String name, String vid, String key) {
        if (video(vid) == null) {
            return BackendServer.reply(201, "视频不存在", null);
        }
        JSONArray set = set(name, vid);
        return flagged(!set.remove(key) && set.add(key) ? "1" : "-1", null);
    }

    /** An answer with a flag (and a count) beside the code, as the toggles give. */
    private static BackendServer.Response flagged(String flag, String count) {
        JSONObject body = new JSONObject(true);
        body.put("code", 200);
        body.put("msg", "ok");
        body.put("flag", flag);
        if (count != null) {
            body.put("like_nums", count);
        }
        return new BackendServer.Response(body.toJSONString());
    }

    private synchronized BackendServer.Response follow(Map<String, String> p) {
        String from = BackendServer.isEmpty(p.get("from_uid")) ? "d:" + p.get("from_device") : p.get("from_uid");
        if (server.user("uid", p.get("to_uid")) == null || from.equals(p.get("to_uid"))) {
            return BackendServer.reply(201, "不能关注", null);
        }
        JSONArray follows = set("follows", from);
        if (!follows.remove(p.get("to_uid"))) {
            follows.add(p.get("to_uid"));
        }
        return BackendServer.reply(200, "ok", null);
    }

    private synchronized BackendServer.Response comments(Map<String, String> p) {
        List<JSONObject> found = commentsOf(p.get("vid"), p.getOrDefault("pid", "0"));
        Collections.reverse(found);
        List<JSONObject> page = page(found, p);
        if (page == null) {
            return BackendServer.reply(209, "暂无数据", null);
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : page) {
            JSONObject user = server.user("uid", c.getString("uid"));
            JSONObject row = new JSONObject(true);
            row.putAll(c);
            row.remove("likes");
            row.put("username", user.getString("nickname"));
            row.put("avatar_path", user.getString("avatar_path"));
            row.put("ctime_format", c.getString("ctime").substring(5));
            row.put("status", "1");
            row.put("like_num", String.valueOf(c.getJSONArray("likes").size()));
            row.put("isliked", c.getJSONArray("likes").contains(who(p)) ? "1" : "0");
            row.put("total", String.valueOf(commentsOf(c.getString("vid"), c.getString("id")).size()));
            out.add(row);
        }
        return BackendServer.reply(200, "ok", out);
    }

    private synchronized BackendServer.Response postComment(Map<String, String> p) {
        String pid = p.getOrDefault("cid", "0");
        if (server.user("uid", p.get("uid")) == null) {
            return BackendServer.reply(201, "请先登录", null);
        }
        if (video(p.get("szvid")) == null || BackendServer.isEmpty(p.get("content")) || !"0".equals(pid) && find(state.getJSONArray("comments"), pid) == null) {
            return BackendServer.reply(202, "评论失败", null);
        }
        JSONObject c = new JSONObject(true);
        c.put("id", nextId("nextCommentId"));
        c.put("vid", p.get("szvid"));
        c.put("pid", pid);
        c.put("uid", p.get("uid"));
        c.put("content", p.get("content"));
        c.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.put("device", p.get("device"));
        c.put("likes", new JSONArray());
        state.getJSONArray("comments").add(c);
        return BackendServer.reply(200, "评论成功", null);
    }

    /** The entry of that id in the list, or null. */
    private static JSONObject find(JSONArray list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The next id the counter of that name gives. */
    private String nextId(String counter) {
        int id = state.getIntValue(counter);
        state.put(counter, id + 1);
        return String.valueOf(id);
    }

    private synchronized BackendServer.Response praiseComment(Map<String, String> p) {
        JSONObject c = find(state.getJSONArray("comments"), p.get("comm_id"));
        if (c == null) {
            return BackendServer.reply(201, "评论不存在", null);
        }
        JSONArray likes = c.getJSONArray("likes");
        boolean on = !likes.remove(who(p)) && likes.add(who(p));
        return flagged(on ? "1" : "0", String.valueOf(likes.size()));
    }

    private synchronized BackendServer.Response report(Map<String, String> p) {
        if (find(state.getJSONArray("reasons"), p.get("rid")) == null || video(p.get("vid")) == null) {
            return BackendServer.reply(201, "举报失败", null);
        }
        JSONObject report = new JSONObject(true);
        report.put("id", nextId("nextReportId"));
        report.put("rid", p.get("rid"));
        report.put("vid", p.get("vid"));
        report.put("cid", p.get("cid"));
        report.put("who", who(p));
        state.getJSONArray("reports").add(report);
        return BackendServer.reply(200, "举报成功", null);
    }
}
