/*
 * Stand-in for MagicIndicator's indicator type (not served by a registry): the mark drawn over
 * the tab strip, told which title view is the chosen one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {

    void onPageSelected(View title);
}
