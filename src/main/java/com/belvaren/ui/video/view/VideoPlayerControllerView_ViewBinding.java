/*
 * Looks up the video controller's child widgets by id in a view tree, stores them in the target's
 * fields and sends full-screen button clicks to the target's onClick. unbind later reverses this
 * by nulling those fields and removing the click listener. The binding constructor must run first,
 * while the views exist; unbind works once, since it clears the stored target and throws if called
 * again.
 */
package com.belvaren.ui.video.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrevex.R;

public class VideoPlayerControllerView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by unbind; a null value marks the binding as already
     * cleared.
     */
    private VideoPlayerControllerView target;

    /**
     * Kept apart from the target's field so unbind can still reach the button and detach its
     * listener after that field is nulled.
     */
    private View fullScreenBtnView;

    @UiThread
    public VideoPlayerControllerView_ViewBinding(VideoPlayerControllerView target) {
        // Uses the target itself as the tree to search, so its child views must already be
        // inflated before this runs.
        this(target, target);
    }

    @UiThread
    public VideoPlayerControllerView_ViewBinding(final VideoPlayerControllerView target, View source) {
        this.target = target;

        View view;
        // Throws if source has no view with this id; the quoted text names the field and method in
        // that error.
        view = Utils.findRequiredView(source, R.id.full_screen_btn, "field 'mFullScreenBtn' and method 'onClick'");
        target.mFullScreenBtn = Utils.castView(view, R.id.full_screen_btn, "field 'mFullScreenBtn'", ImageView.class);
        fullScreenBtnView = view;
        // A debouncing listener drops rapid repeat clicks, so a quick double tap reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mPlayTimeText = Utils.findRequiredViewAsType(source, R.id.play_time, "field 'mPlayTimeText'", TextView.class);
        target.mTotalTimeText = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTimeText'", TextView.class);
        target.mClearText = Utils.findRequiredViewAsType(source, R.id.clear_tx, "field 'mClearText'", TextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
        target.mCacheProgressBar = Utils.findRequiredViewAsType(source, R.id.video_cache_progress, "field 'mCacheProgressBar'", ProgressBar.class);
        target.mControllerBar = Utils.findRequiredView(source, R.id.controller_bar, "field 'mControllerBar'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayerControllerView target = this.target;
        // Guards against a second unbind, which would otherwise dereference the already-nulled
        // button view below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFullScreenBtn = null;
        target.mPlayTimeText = null;
        target.mTotalTimeText = null;
        target.mClearText = null;
        target.mSeekBar = null;
        target.mCacheProgressBar = null;
        target.mControllerBar = null;

        // Removing the listener drops the anonymous class's hold on the target, so the target is
        // not kept alive through the button.
        fullScreenBtnView.setOnClickListener(null);
        fullScreenBtnView = null;
    }
}
