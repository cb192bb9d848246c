/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by a
 * registry): a ListView with the loading labels as its header and footer rows, so the list's
 * positions count the header row.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.addHeaderView(startLayout, null, false);
        list.addFooterView(endLayout, null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPull(boolean start) {
        ListView list = getRefreshableView();
        if (start) {
            return !list.canScrollVertically(-1);
        }
        // The footer row is empty until pulled, so the end shows once the row before it does.
        View last = list.getChildAt(list.getCount() - 2 - list.getFirstVisiblePosition());
        return last != null && last.getBottom() <= list.getHeight();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
