/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by a registry): how a header or footer moves
 * in.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale
}
