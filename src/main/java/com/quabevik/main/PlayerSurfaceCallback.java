/*
 * Ties the player to its surface: it starts when the surface is created and is released when the
 * surface is destroyed; size and format changes are ignored.
 */
package com.quabevik.main;

import android.view.SurfaceHolder;

final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    private final QuabevikMediaPlayer player;

    PlayerSurfaceCallback(QuabevikMediaPlayer parent) {
        player = parent;
    }

    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public final void surfaceCreated(SurfaceHolder holder) {
        player.startPlayer();
    }

    public final void surfaceDestroyed(SurfaceHolder holder) {
        player.releasePlayer();
    }
}
