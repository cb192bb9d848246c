/*
 * Turns a LinearLayoutManager into snapping pages by attaching a PagerSnapHelper once the manager
 * joins a RecyclerView. Two fields drive the listener calls: selected, the page at rest, and
 * drift, the last scroll step. The first completed layout sets selected and posts the first
 * callbacks. A stop on a new snapped page updates selected. When the selected page's view detaches
 * during a scroll, the page is reported as released.
 */
package com.belvaren.videopart.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays out full-screen pages and lets them settle one at a time. The listener hears the first
 * page once it is laid out, each page that comes to rest, and the page left behind while a swipe
 * takes it off the screen (isNext: the swipe went on to the next page).
 */
public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    private OnViewPagerListener mOnViewPagerListener;
    /** The page at rest, or none before the first layout. */
    private int selected = RecyclerView.NO_POSITION;
    /** The last scroll's direction: above 0 towards the next page. */
    private int drift;

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // The snap helper can only be attached once the RecyclerView is known, which is why it is
        // done here and not in the constructor.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The NO_POSITION check makes this run once; with no children or no listener yet, it waits
        // for a later layout.
        if (selected == RecyclerView.NO_POSITION && getChildCount() > 0 && mOnViewPagerListener != null) {
            selected = getPosition(getChildAt(0));
            // Posted so the listener runs after the current layout pass has finished rather than
            // inside it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mOnViewPagerListener.onInitComplete();
                    // The second argument is true for the last item, such as position 9 of 10.
                    mOnViewPagerListener.onPageSelected(selected, selected == getItemCount() - 1);
                }
            });
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored on every vertical step, so by the time a page detaches it holds the most recent
        // step's sign.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The snap view is only looked up once scrolling has stopped.
        View page = state == RecyclerView.SCROLL_STATE_IDLE ? snapHelper.findSnapView(this) : null;
        // A page is at rest once the snap has nothing left to move.
        if (page != null && mOnViewPagerListener != null && isAtRest(page) && getPosition(page) != selected) {
            // The position check keeps a swipe that springs back to the same page from reporting
            // it again.
            selected = getPosition(page);
            mOnViewPagerListener.onPageSelected(selected, selected == getItemCount() - 1);
        }
    }

    private boolean isAtRest(View page) {
        int[] distance = snapHelper.calculateDistanceToFinalSnap(this, page);
        // The distance holds x and y; both must be 0 for the page to sit exactly in place.
        return distance[0] == 0 && distance[1] == 0;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Only detaches during a scroll count, and only for the selected page, so views removed
        // while the list is idle are not reported.
        if (mOnViewPagerListener != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                && getPosition(view) == selected) {
            // A last step of 0 counts as going on to the next page.
            mOnViewPagerListener.onPageRelease(drift >= 0, selected);
        }
    }
}
