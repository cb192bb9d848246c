/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by a
 * registry): a view holding a scrollable view that, pulled down at its start or up at its end
 * further than a threshold and let go, shows its refreshing label and calls its listener until
 * onRefreshComplete(). The mode says whether a pull at the end counts.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * Only these two modes exist here, whereas the library also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /** The loading labels at the start and at the end of the refreshable view. */
    protected final LoadingLayout startLayout, endLayout;
    private final float threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing, pullStart, pullEnd;
    private float downY;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 48 * context.getResources().getDisplayMetrics().density;
        startLayout = new LoadingLayout(context);
        endLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Makes the scrollable view and places the two loading layouts in it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its start (or its end) so a pull there counts. */
    protected abstract boolean isReadyForPull(boolean start);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                set(0, label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                set(1, label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                set(2, label);
            }

            private void set(int which, CharSequence label) {
                if (includeStart) {
                    startLayout.labels[which] = label;
                }
                if (includeEnd) {
                    endLayout.labels[which] = label;
                }
            }
        };
    }

    /** Starts a refresh from the start, as a pull down would. */
    public final void setRefreshing(boolean doScroll) {
        // The doScroll argument is ignored, and the listener is called at once. In the library, a
        // true doScroll first scrolls the header into view, and the listener is called when that
        // scroll ends.
        if (!refreshing) {
            refresh(true);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        startLayout.show(-1);
        endLayout.show(-1);
    }

    private void refresh(boolean start) {
        refreshing = true;
        (start ? startLayout : endLayout).show(1);
        if (listener != null) {
            if (start) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullStart = !refreshing && isReadyForPull(true);
                pullEnd = !refreshing && mode == Mode.BOTH && isReadyForPull(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStart && dy > 0) {
                    // Only the label changes here. The library also slides the header out with the
                    // finger and animates it back on release.
                    startLayout.show(dy > threshold ? 2 : 0);
                } else if (pullEnd && dy < 0) {
                    endLayout.show(-dy > threshold ? 2 : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullStart && dy > threshold) {
                    refresh(true);
                } else if (pullEnd && -dy > threshold) {
                    refresh(false);
                } else if (!refreshing) {
                    onRefreshComplete();
                }
                pullStart = pullEnd = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A label that shows the pull (0), refreshing (1) or release (2) text, or nothing (-1). */
    protected static final class LoadingLayout extends FrameLayout {
        final CharSequence[] labels = new CharSequence[3];
        private final TextView text;

        LoadingLayout(Context context) {
            super(context);
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(0, padding, 0, padding);
            text.setVisibility(GONE);
            addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        void show(int which) {
            text.setVisibility(which < 0 ? GONE : VISIBLE);
            if (which >= 0) {
                text.setText(labels[which]);
            }
        }
    }
}
