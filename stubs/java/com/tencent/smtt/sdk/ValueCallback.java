/*
 * Stand-in for the X5 browser core's ValueCallback (not served by a registry): receives a value,
 * such as the files chosen for a page's file input.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
