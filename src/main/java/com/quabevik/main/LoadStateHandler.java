/*
 * Tracks resource loading for a banner. Code 0 saves a file's length in preferences under its
 * name. Code 1 marks a file done and, once none are pending, flags the banner ready. Code 2
 * reports failure 0 when online and 501 when offline.
 */
package com.quabevik.main;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.xxx.device.DeviceUtils;

import java.util.ArrayList;

final class LoadStateHandler extends Handler {
    private QuabevikBannerAd bannerAd;
    private ArrayList<String> pendingFiles;
    private SharedPreferences preferences;

    LoadStateHandler(QuabevikBannerAd parent, SharedPreferences prefs, ArrayList<String> list) {
        bannerAd = parent;
        preferences = prefs;
        pendingFiles = list;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                String key = msg.getData().getString("fileName");
                long value = msg.getData().getLong("fileLength");
                // commit writes synchronously on this handler's thread.
                preferences.edit().putLong(key, value).commit();
                break;
            case 1:
                String fileName = (String) msg.obj;
                // remove drops only the first equal name, so a name listed twice needs two
                // messages before the list empties.
                if (pendingFiles.contains(fileName)) {
                    pendingFiles.remove(fileName);
                }

                if (pendingFiles.size() == 0) {
                    // The flag keeps onReadyAd from firing twice; without a listener it is still
                    // set, which lets a preloaded rotation start.
                    if (bannerAd.listener == null || bannerAd.isReadyCallback) {
                        bannerAd.isReadyCallback = true;
                        break;
                    }

                    bannerAd.isReadyCallback = true;
                    bannerAd.listener.onReadyAd(bannerAd);
                }
                break;
            case 2:
                if (bannerAd.listener != null) {
                    if (DeviceUtils.isNetworkConnected(bannerAd.getCurrentContext())) {
                        bannerAd.listener.onReceiveFailed(bannerAd, 0);
                    } else {
                        bannerAd.listener.onReceiveFailed(bannerAd, 501);
                    }
                }
        }

        super.handleMessage(msg);
    }
}
