/*
 * Holds the screen height as one static field shared by every banner.
 */
package com.xxx.device;

/**
 * The device's screen, as a banner measures it when it is made.
 */
public final class DeviceInfo {
    public static int screenHeight;
}
