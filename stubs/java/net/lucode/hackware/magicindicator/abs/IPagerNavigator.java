/*
 * Stand-in for MagicIndicator's navigator type (not served by a registry): what a MagicIndicator
 * shows and tells of the pager's movements.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
