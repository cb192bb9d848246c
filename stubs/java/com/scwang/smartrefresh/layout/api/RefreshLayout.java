/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by a registry): the layout as its listeners
 * are handed it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
