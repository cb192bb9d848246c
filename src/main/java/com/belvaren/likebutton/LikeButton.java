/*
 * Keeps the liked state in a field and mirrors it on the view's activated state, where a
 * state-list drawable can show it. A tap flips the state first and then calls the listener, so
 * isLiked() already holds the new value inside liked or unLiked.
 */
package com.belvaren.likebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elrevex.R;

/**
 * A heart that a tap turns on or off, telling its OnLikeListener; setLiked sets it silently.
 */
public class LikeButton extends ImageView implements View.OnClickListener {
    private boolean isLiked;
    /**
     * Optional; with no listener set, taps still toggle the heart.
     */
    private OnLikeListener likeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.like_button_heart);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setLiked(!isLiked);
        if (likeListener != null) {
            if (isLiked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    public void setLiked(Boolean status) {
        isLiked = status;
        setActivated(status);
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }
}
