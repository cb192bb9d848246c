/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by a registry): told when the user pulls up
 * for more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
