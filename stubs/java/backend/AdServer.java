/*
 * Stand-in for the ad SDK's ad server (com.quabevik / com.xxx), on plain http at ads.example: the
 * ad box of a slot (from backend/ads.json) for the size asked, the creatives (copies of the
 * sample picture and clip), tracking URLs that count their hits, the show-time log upload, and
 * the pages ads open.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The ad server's part of the backend stand-in. */
final class AdServer implements BackendServer.Area {
    static final String HOST = "ads.example";
    private final BackendServer server;
    private final JSONObject data = BackendServer.load("/backend/ads.json");

    AdServer(BackendServer server) {
        this.server = server;
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request r) {
        if (!HOST.equals(r.host)) {
            return null;
        }
        Map<String, String> p = r.params;
        if (r.path.equals("/ad")) {
            JSONObject slot = data.getJSONObject("slots").getJSONObject(String.valueOf(p.get("cid")));
            if (slot == null || !slot.getString("size").equals(p.get("size"))) {
                return status(404, "no ad for this slot and size");
            }
            server.countUp("ad:" + p.get("cid"));
            return new BackendServer.Response(slot.getJSONObject("box").toJSONString());
        }
        if (r.path.startsWith("/creative/")) {
            String name = r.path.substring("/creative/".length());
            server.countUp("creative:" + name);
            return name.endsWith(".mp4") ? new BackendServer.Response(BackendServer.bytes("/backend/sample.mp4"), "video/mp4")
                    : new BackendServer.Response(BackendServer.bytes("/backend/sample.jpg"), "image/jpeg");
        }
        if (r.path.equals("/track")) {
            server.countUp("track:" + p.get("b") + ":" + p.get("e"));
            return status(200, "OK");
        }
        if (r.path.equals("/log") && p.get("log") != null) {
            // "id:ms,id:ms": each banner whose show time was logged counts one up
            for (String entry : p.get("log").split(",")) {
                server.countUp("shown:" + entry.split(":")[0]);
            }
            server.countUp("log:" + p.get("cid"));
            return status(200, "OK");
        }
        String page = data.getJSONObject("pages").getString(r.path.replaceFirst("^/page/", ""));
        BackendServer.Response response = new BackendServer.Response(page != null ? page : "<html><body>" + r.path + "</body></html>");
        response.type = "text/html";
        return response;
    }

    private static BackendServer.Response status(int code, String text) {
        BackendServer.Response response = new BackendServer.Response(text);
        response.status = code;
        response.type = "text/plain";
        return response;
    }
}
