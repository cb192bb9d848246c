/*
 * Looks up the video player's widgets by id in a view tree and stores them in the target's fields:
 * the video container, the nested controller view, the loading spinner, the play and previous/next
 * buttons, and the volume, brightness and seek-progress overlays. Clicks on the three buttons all
 * go through debouncing listeners to the target's single onClick. unbind nulls every field and
 * detaches the three listeners. The constructor must run once while the views exist, and unbind
 * only once afterwards.
 */
package com.belvaren.ui.video.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrevex.R;

public class VideoPlayerView_ViewBinding implements Unbinder {
    /**
     * Stays non-null between the constructor and unbind; unbind checks it to reject a second call.
     */
    private VideoPlayerView target;

    /**
     * These three views are kept in their own fields so unbind can detach their click listeners
     * after the target's fields are cleared.
     */
    private View playButtonView;
    private View upVideoView;
    private View nextVideoView;

    @UiThread
    public VideoPlayerView_ViewBinding(VideoPlayerView target) {
        // With the target as its own source, the player's layout must already be inflated when
        // this constructor is called.
        this(target, target);
    }

    @UiThread
    public VideoPlayerView_ViewBinding(final VideoPlayerView target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if its id is missing from source or the view has the wrong
        // class; the quoted text names the field in that error.
        target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_player_view_container, "field 'mVideoContainer'", RelativeLayout.class);
        // Only the nested controller view object is stored here; its own widgets are bound
        // separately by its own binding class.
        target.mVideoPlayerControllerView = Utils.findRequiredViewAsType(source, R.id.videoControllerView, "field 'mVideoPlayerControllerView'", VideoPlayerControllerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.video_loading, "field 'mProgressBar'", ProgressBar.class);
        // A plain lookup, then a cast, is used for clickable views because the untyped view is
        // needed for the listener and for unbind.
        view = Utils.findRequiredView(source, R.id.iv_video_play_btn, "field 'mVideoPlayButton' and method 'onClick'");
        target.mVideoPlayButton = Utils.castView(view, R.id.iv_video_play_btn, "field 'mVideoPlayButton'", ImageView.class);
        playButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // All three buttons call the same onClick with the clicked view, so that method must tell
        // them apart by the view it receives.
        view = Utils.findRequiredView(source, R.id.up_video_iv, "field 'upVideoIv' and method 'onClick'");
        target.upVideoIv = Utils.castView(view, R.id.up_video_iv, "field 'upVideoIv'", ImageView.class);
        upVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.next_video_iv, "field 'nextVideoIv' and method 'onClick'");
        target.nextVideoIv = Utils.castView(view, R.id.next_video_iv, "field 'nextVideoIv'", ImageView.class);
        nextVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.videoListPlayRl = Utils.findRequiredViewAsType(source, R.id.video_list_play_rl, "field 'videoListPlayRl'", RelativeLayout.class);
        target.mVideoVolumeView = Utils.findRequiredViewAsType(source, R.id.video_volume, "field 'mVideoVolumeView'", LinearLayout.class);
        target.mVideoVolumeProgress = Utils.findRequiredViewAsType(source, R.id.video_volume_progressbar, "field 'mVideoVolumeProgress'", ProgressBar.class);
        target.mVideoBrightnessView = Utils.findRequiredViewAsType(source, R.id.video_brightness, "field 'mVideoBrightnessView'", LinearLayout.class);
        target.mVideoBrightnessProgress = Utils.findRequiredViewAsType(source, R.id.video_brightness_progressbar, "field 'mVideoBrightnessProgress'", ProgressBar.class);
        // Stored as a plain View with no cast, so any view type with this id is accepted.
        target.mVideoChangeProgressView = Utils.findRequiredView(source, R.id.video_change_progress_view, "field 'mVideoChangeProgressView'");
        target.mVideoChangeProgressIcon = Utils.findRequiredViewAsType(source, R.id.video_change_progress_icon, "field 'mVideoChangeProgressIcon'", ImageView.class);
        target.mVideoChangeProgressCurrPro = Utils.findRequiredViewAsType(source, R.id.video_change_progress_current, "field 'mVideoChangeProgressCurrPro'", TextView.class);
        target.mVideoChangeProgressTotal = Utils.findRequiredViewAsType(source, R.id.video_change_progress_total, "field 'mVideoChangeProgressTotal'", TextView.class);
        target.mVideoChangeProgressBar = Utils.findRequiredViewAsType(source, R.id.video_change_progress_bar, "field 'mVideoChangeProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayerView target = this.target;
        // Calling unbind a second time throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoContainer = null;
        target.mVideoPlayerControllerView = null;
        target.mProgressBar = null;
        target.mVideoPlayButton = null;
        target.upVideoIv = null;
        target.nextVideoIv = null;
        target.videoListPlayRl = null;
        target.mVideoVolumeView = null;
        target.mVideoVolumeProgress = null;
        target.mVideoBrightnessView = null;
        target.mVideoBrightnessProgress = null;
        target.mVideoChangeProgressView = null;
        target.mVideoChangeProgressIcon = null;
        target.mVideoChangeProgressCurrPro = null;
        target.mVideoChangeProgressTotal = null;
        target.mVideoChangeProgressBar = null;

        // Listeners are removed last, using the fields kept for this, because the target's button
        // fields were already nulled above.
        playButtonView.setOnClickListener(null);
        playButtonView = null;
        upVideoView.setOnClickListener(null);
        upVideoView = null;
        nextVideoView.setOnClickListener(null);
        nextVideoView = null;
    }
}
