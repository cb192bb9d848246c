/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by a
 * registry): the labels a pull shows while pulled, past the point of release, and refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
