/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by a registry): a layout around one content
 * view. A drag upward once the content can scroll no further down asks its load-more listener
 * for more and shows the footer until finishLoadmore(); after finishLoadmoreWithNoMoreData()
 * (or setLoadmoreFinished(true)) it asks no more. A drag downward once the content is at its top
 * asks the refresh listener to refresh, unless refresh is off, and shows the header until
 * finishRefresh().
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private boolean enableRefresh = true;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header);
        }
        header = refreshHeader.getView();
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (60 * getResources().getDisplayMetrics().density), Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    /** As finishRefresh(); whether it succeeded changes nothing shown here. */
    public void finishRefresh(boolean success) {
        finishRefresh();
    }

    public void setRefreshFooter(RefreshFooter refreshFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = refreshFooter.getView();
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (60 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
    }

    public void finishLoadmore() {
        loading = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    /** As finishLoadmore(); whether it succeeded changes nothing shown here. */
    public void finishLoadmore(boolean success) {
        finishLoadmore();
    }

    public void finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        noMoreData = true;
    }

    public void setLoadmoreFinished(boolean finished) {
        noMoreData = finished;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY - event.getY() > touchSlop
                && loadmoreListener != null && !loading && !noMoreData && !getChildAt(0).canScrollVertically(1)) {
            loading = true;
            if (footer != null) {
                footer.setVisibility(VISIBLE);
            }
            loadmoreListener.onLoadmore(this);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop
                && refreshListener != null && enableRefresh && !refreshing && !getChildAt(0).canScrollVertically(-1)) {
            refreshing = true;
            if (header != null) {
                header.setVisibility(VISIBLE);
            }
            refreshListener.onRefresh(this);
        }
        // The touch always goes on to the content, so the content scrolls as usual, while the
        // library takes over the drag and moves the content with the finger.
        return super.dispatchTouchEvent(event);
    }
}
