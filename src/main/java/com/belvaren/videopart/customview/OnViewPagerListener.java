package com.belvaren.videopart.customview;

/**
 * Paging callbacks for a video list: release of one page and selection of another.
 */
public interface OnViewPagerListener {
    void onInitComplete();

    /**
     * 释放一开始的视频
     *
     * @param isNext   滑动的方向
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中的那个视频
     *
     * @param bottom   是否是一开始
     */
    void onPageSelected(int position, boolean bottom);
}
