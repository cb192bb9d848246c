package com.belvaren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base of the web (H5) pages: keeps the receiver the page registered, so that the page can give
 * it a priority and let it go when it closes.
 */
public class MBaseActivityForH5HasSwiper extends BaseActivity {
    private BroadcastReceiver br;
    private IntentFilter brFilter;

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        br = receiver;
        brFilter = filter;
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == br) {
            br = null;
        }
        super.unregisterReceiver(receiver);
    }

    /** Registers the page's receiver anew with this priority (for ordered broadcasts). */
    public void setBRPriority(int priority) {
        if (br != null) {
            BroadcastReceiver receiver = br;
            brFilter.setPriority(priority);
            unregisterReceiver(receiver);
            registerReceiver(receiver, brFilter);
        }
    }

    /** Lets the page's receiver go, if it is still registered. */
    public void unregistBR() {
        if (br != null) {
            unregisterReceiver(br);
        }
    }
}
