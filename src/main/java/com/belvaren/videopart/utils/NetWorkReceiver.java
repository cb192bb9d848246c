/*
 * Each listener registered through addListener is called once per broadcast, in the order it was
 * added. Exactly one of the three callbacks is chosen, based on the active network.
 */
package com.belvaren.videopart.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears the network change and tells its listeners whether the device is now on Wi-Fi (or a
 * wire), on mobile data, or not connected.
 */
public class NetWorkReceiver extends BroadcastReceiver {
    private final List<NetworkNotifyListener> listeners = new ArrayList<>();

    public interface NetworkNotifyListener {
        void wifiConnected();

        void mobileConnected();

        void nothingConnected();
    }

    public void addListener(NetworkNotifyListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        for (NetworkNotifyListener listener : listeners) {
            // No network, or one not yet connected, counts as nothing connected. TYPE_MOBILE means
            // mobile data, and any other connected type, Ethernet included, is reported as Wi-Fi.
            if (info == null || !info.isConnected()) {
                listener.nothingConnected();
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                listener.mobileConnected();
            } else {
                listener.wifiConnected();
            }
        }
    }
}
