/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by a registry): the view shown above the
 * content while it refreshes.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
