/*
 * Stand-in for MagicIndicator's title view type (not served by a registry): a tab's title, told
 * when its page is chosen and when another is.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
