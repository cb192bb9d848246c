/*
 * Part of the backend stand-in: the live server's rooms (TV category "2", radio "4") with their
 * play pages, and the day's newspaper that the video section's 报纸 tab lists. Its state
 * (backend/live.json, kept in the server's data as "live") holds the rooms and the paper's
 * articles; their pictures are stored copies of the placeholder picture.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

class Live implements BackendServer.Area {
    private final JSONObject state;

    Live(BackendServer server) {
        state = BackendServer.load("/backend/live.json");
        server.data().put("live", state);
        byte[] picture = BackendServer.bytes("/backend/sample.jpg");
        for (int i = 0; i < state.getJSONArray("rooms").size(); i++) {
            JSONObject room = state.getJSONArray("rooms").getJSONObject(i);
            room.put("roomPic", server.store("live.example", "/room/" + room.getString("roomID") + ".jpg", picture));
        }
        for (int i = 0; i < state.getJSONArray("paper").size(); i++) {
            JSONObject article = state.getJSONArray("paper").getJSONObject(i);
            article.put("pic", server.store("app.example", "/paper/" + article.getString("nid") + ".jpg", picture));
        }
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request r) {
        Map<String, String> p = r.params;
        if (r.path.endsWith("/categoryLiveRooms.action")) {
            return rooms(p.get("categoryId"), Integer.parseInt(p.get("pageNo")), Integer.parseInt(p.get("pageSize")));
        } else if (r.path.endsWith("/getRoomPlayPage.action")) {
            return playPage(p.get("roomID"));
        } else if ("News/getNewsPaper".equals(r.action)) {
            return BackendServer.reply(200, "ok", state.getJSONArray("paper"));
        }
        return null;
    }

    /** One page of the category's rooms, in the live server's form: {"list": [...]}. */
    private BackendServer.Response rooms(String categoryId, int pageNo, int pageSize) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < state.getJSONArray("rooms").size(); i++) {
            JSONObject room = state.getJSONArray("rooms").getJSONObject(i);
            if (room.getString("categoryId").equals(categoryId)) {
                found.add(room);
            }
        }
        List<Object> shown = BackendServer.page(found, pageNo, pageSize);
        JSONObject out = new JSONObject(true);
        out.put("list", shown == null ? new JSONArray() : new JSONArray(shown));
        return new BackendServer.Response(out.toJSONString());
    }

    /** The room's play page: its title and description, or 404 for a room that is not there. */
    private BackendServer.Response playPage(String roomID) {
        for (int i = 0; i < state.getJSONArray("rooms").size(); i++) {
            JSONObject room = state.getJSONArray("rooms").getJSONObject(i);
            if (room.getString("roomID").equals(roomID)) {
                String html = "<html><head><title>" + room.getString("roomTitle") + "</title></head><body><h1>"
                        + room.getString("roomTitle") + "</h1><p>" + room.getString("roomDescription") + "</p></body></html>";
                return new BackendServer.Response(html.getBytes(StandardCharsets.UTF_8), "text/html");
            }
        }
        BackendServer.Response missing = new BackendServer.Response("no such room");
        missing.status = 404;
        return missing;
    }
}
