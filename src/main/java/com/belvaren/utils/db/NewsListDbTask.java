/*
 * An empty holder: its constructor takes a context, does nothing with it, and the class keeps no
 * state.
 */
package com.belvaren.utils.db;

import android.content.Context;

/**
 * The news lists' local store. Search results come straight from the server, so the search page
 * only makes one and keeps nothing in it.
 */
public class NewsListDbTask {

    public NewsListDbTask(Context context) {
    }
}
