/*
 * Accepts messages and does nothing with them, since the base handleMessage is empty.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

final class PassthroughHandler extends Handler {
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
