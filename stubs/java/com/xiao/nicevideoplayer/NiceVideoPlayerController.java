/*
 * Stand-in for NiceVideoPlayer's controller base (com.xiao.nicevideoplayer, not served by a
 * registry): the view over a player that starts and pauses it and shows its state.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {
    protected NiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /** The player's state changed to one of NiceVideoPlayer's STATE_ values. */
    protected abstract void onPlayStateChanged(int playState);
}
