/*
 * Sends a plain GET to each tracking URL on a new background thread and ignores the reply body.
 * There is one shared instance, and each call to report gets its own thread.
 */
package com.xxx.device;

import com.xxx.net.IoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls tracking URLs (such as a video's progress URLs) in the background, once each.
 */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /** The list is copied at once: callers clear it after reporting. */
    public void report(List<String> urls) {
        final List<String> copy = new ArrayList<>(urls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : copy) {
                    try {
                        IoUtils.get(url);
                    } catch (Exception e) {
                        // A failing URL is only logged and the loop moves on, so one bad URL never
                        // stops the others in the same list.
                        DeviceUtils.log("report " + url + " " + e.getMessage());
                    }
                }
            }
        }).start();
    }
}
