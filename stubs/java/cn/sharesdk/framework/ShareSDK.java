/*
 * Stand-in for the share and sign-in SDK (a service, not rebuilt): hands out platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
