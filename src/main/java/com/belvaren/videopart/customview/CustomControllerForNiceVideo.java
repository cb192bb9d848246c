/*
 * Puts its own layout over a NiceVideoPlayer and shows or hides the cover, title, length and play
 * button as the player's state changes. A tap anywhere on the controller calls pause or start on
 * mNiceVideoPlayer, the player held by the base class. The player then reports its new state
 * through onPlayStateChanged, which is the only place these views are toggled after setup.
 */
package com.belvaren.videopart.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevex.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;

/**
 * The controller over the video rows' and the detail's players: the cover with the title and the
 * length on it and a play button until the video plays; a tap starts, pauses or resumes it. In
 * the detail (setisdetail) the title shows below the player, not on it.
 */
public class CustomControllerForNiceVideo extends NiceVideoPlayerController implements View.OnClickListener {
    private final ImageView cover;
    private final TextView title;
    private final TextView totalTime;
    private final ImageView play;
    /**
     * Remembered so that later state changes keep the title hidden too, not only the call to
     * setisdetail.
     */
    private boolean isdetail;
    /** The video's id, cover and clip, as the row set them. */
    private String nid;
    private String imageUrl;
    private String videourl;

    public CustomControllerForNiceVideo(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.nice_video_controller, this, true);
        cover = (ImageView) findViewById(R.id.nice_controller_cover);
        title = (TextView) findViewById(R.id.nice_controller_title);
        totalTime = (TextView) findViewById(R.id.nice_controller_time);
        play = (ImageView) findViewById(R.id.nice_controller_play);
        // The whole controller is the click target, so a tap anywhere over the player toggles
        // playback.
        setOnClickListener(this);
    }

    public void setisdetail(boolean isdetail) {
        this.isdetail = isdetail;
        title.setVisibility(isdetail ? GONE : VISIBLE);
    }

    public void setnid(String nid) {
        this.nid = nid;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setTotalTime(String totalTime) {
        this.totalTime.setText(totalTime);
    }

    /**
     * Hands out the cover view so its picture can be loaded from outside; setImageUrl only stores
     * the address.
     */
    public ImageView imageView() {
        return cover;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setvideourl(String videourl) {
        this.videourl = videourl;
    }

    @Override
    public void onClick(View v) {
        if (mNiceVideoPlayer.isPlaying()) {
            mNiceVideoPlayer.pause();
        } else {
            // Every state other than playing leads to start, including idle and error.
            mNiceVideoPlayer.start();
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Only idle and error count as not started, so the cover and the length stay hidden in
        // every other state, including while preparing.
        boolean started = playState != NiceVideoPlayer.STATE_IDLE && playState != NiceVideoPlayer.STATE_ERROR;
        cover.setVisibility(started ? GONE : VISIBLE);
        // The title hides once started and, in the detail, in every state.
        title.setVisibility(started || isdetail ? GONE : VISIBLE);
        totalTime.setVisibility(started ? GONE : VISIBLE);
        // The play button hides only while preparing or playing and shows in every other state.
        play.setVisibility(playState == NiceVideoPlayer.STATE_PLAYING || playState == NiceVideoPlayer.STATE_PREPARING ? GONE : VISIBLE);
    }
}
