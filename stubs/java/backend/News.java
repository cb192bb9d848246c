/*
 * Stand-in for the news API of the app's backend (not to be had here): keyword search over its
 * own news items with paging, a channel's picture layout, view counts and writers, from
 * backend/news.json. Each item's picture and each writer's avatar is a stored copy of the
 * placeholder picture.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class News implements BackendServer.Area {
    private final JSONObject data = BackendServer.load("/backend/news.json");

    News(BackendServer server) {
        byte[] picture = BackendServer.bytes("/backend/sample.jpg");
        for (JSONObject item : list("news")) {
            item.put("pic", server.store("news-app.example", "/news/pic/" + item.getString("nid") + ".jpg", picture));
        }
        for (JSONObject writer : list("writers")) {
            writer.put("avatar", server.store("news-app.example", "/news/writer/" + writer.getString("did") + ".jpg",
                    picture));
        }
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request r) {
        Map<String, String> p = r.params;
        switch (r.action) {
            case "Search/getSearchv2":
                return search(p.get("content") == null ? "" : p.get("content"), Integer.parseInt(p.get("Page")),
                        Integer.parseInt(p.get("PageSize")));
            case "Type/getSelfTypeInfo": {
                JSONObject type = find("types", "tid", p.get("tid"));
                if (type == null) {
                    return BackendServer.reply(209, "暂无数据", null);
                }
                JSONObject out = new JSONObject(true);
                out.put("imgpostion", type.getString("imgpostion"));
                return BackendServer.reply(200, "ok", out);
            }
            case "Stat/setView": {
                JSONObject item = find("news", "nid", p.get("nid"));
                if (item == null) {
                    return BackendServer.reply(201, "新闻不存在", null);
                }
                item.put("viewcount", String.valueOf(item.getIntValue("viewcount") + Integer.parseInt(p.get("num"))));
                JSONObject out = new JSONObject(true);
                out.put("viewcount", item.getString("viewcount"));
                return BackendServer.reply(200, "ok", out);
            }
            case "Writer/writerInfo": {
                JSONObject writer = find("writers", "did", p.get("uid"));
                return writer == null ? BackendServer.reply(209, "暂无数据", null)
                        : BackendServer.reply(200, "ok", view(writer, p.get("nowuid")));
            }
            case "Writer/writerMore": {
                JSONArray out = new JSONArray();
                for (JSONObject writer : list("writers")) {
                    out.add(view(writer, p.get("uid")));
                }
                return BackendServer.reply(200, "ok", out);
            }
            default:
                return null;
        }
    }

    /** The items whose title holds content, one page of them; 209 for none, 202 past the last page. */
    private BackendServer.Response search(String content, int page, int size) {
        JSONArray found = new JSONArray();
        for (JSONObject item : list("news")) {
            if (item.getString("title").contains(content)) {
                found.add(item);
            }
        }
        if (found.isEmpty()) {
            return BackendServer.reply(209, "暂无数据", null);
        }
        List<Object> shown = BackendServer.page(found, page, size);
        if (shown == null) {
            return BackendServer.reply(202, "已到最后", null);
        }
        return BackendServer.reply(200, "ok", new JSONArray(shown));
    }

    /** A writer as the app reads it: isfocus tells whether uid follows it. */
    private static JSONObject view(JSONObject writer, String uid) {
        JSONObject out = new JSONObject(true);
        out.putAll(writer);
        out.remove("fans");
        out.put("isfocus", uid != null && writer.getJSONArray("fans").contains(uid) ? "1" : "0");
        return out;
    }

    private JSONObject find(String list, String field, String value) {
        for (JSONObject row : list(list)) {
            if (row.getString(field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private List<JSONObject> list(String name) {
        JSONArray rows = data.getJSONArray(name);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            out.add(rows.getJSONObject(i));
        }
        return out;
    }
}
