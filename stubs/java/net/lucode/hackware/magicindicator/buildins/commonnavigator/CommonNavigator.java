/*
 * Stand-in for MagicIndicator's CommonNavigator (not served by a registry): a scrollable row of
 * the adapter's title views with its indicator drawn over them; the page chosen in the pager
 * selects its title and moves the indicator under it.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
    private final FrameLayout content;
    private final LinearLayout titles;
    private IPagerIndicator indicator;
    private int current;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titles = new LinearLayout(context);
        content.addView(titles, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the titles and the indicator the adapter makes. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        titles.removeAllViews();
        if (indicator != null) {
            content.removeView((View) indicator);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView((View) indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        select(Math.min(current, Math.max(titles.getChildCount() - 1, 0)));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Titles and indicator change only once a scroll rests on a page; the library's navigator
        // moves them along with the scroll offset.
        if (positionOffset == 0) {
            select(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    private void select(int position) {
        current = position;
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null && position < count) {
            indicator.onPageSelected(titles.getChildAt(position));
        }
    }
}
