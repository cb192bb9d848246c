/*
 * Stand-in part for the video player view's example and test: the two videos it plays,
 * copies of the placeholder clip kept as stored files, so they are served at the VIDEOS URLs.
 */
package backend;

final class PlayerArea implements BackendServer.Area {
    static final String[] VIDEOS = {"/player/video1.mp4", "/player/video2.mp4"};

    PlayerArea(BackendServer server) {
        for (String path : VIDEOS) {
            server.store("app.example", path, BackendServer.bytes("/backend/sample.mp4"));
        }
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        return null;
    }
}
