/*
 * Stand-in for Baidu's location SDK (not to be had here): told the device's location.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
