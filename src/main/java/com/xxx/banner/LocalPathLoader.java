/*
 * Plays a downloaded file through the handler's video view by passing the path part of the file's
 * URI to playUrl.
 */
package com.xxx.banner;

import java.io.File;

final class LocalPathLoader implements Runnable {
    private MediaHandler handler;

    private File file;

    LocalPathLoader(MediaHandler handler, File file) {
        this.handler = handler;
        this.file = file;
    }

    public final void run() {
        handler.player.playUrl(file.toURI().getPath());
    }
}
