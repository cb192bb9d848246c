/*
 * Hands out one lazily created xUtils DbUtils for each local database file from a shared instance
 * tied to the application context. Callers get the instance through getInstance and then ask for
 * the database they need. Each DbUtils is created on its first request and reused after that.
 */
package com.belvaren.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The app's local databases: video drafts and the video search history.
 */
public class DBHelper {
    private static DBHelper instance;
    private final Context context;
    private DbUtils videodraftDbUtils;
    private DbUtils searchRecordDbUtils;

    private DBHelper(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DBHelper getInstance(Context context) {
        // A new instance is made when none exists or the application context has changed, and that
        // also drops both cached DbUtils objects.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    public synchronized DbUtils getVideodraftDbUtils() {
        if (videodraftDbUtils == null) {
            videodraftDbUtils = DbUtils.create(context, "videodraft.db");
        }
        return videodraftDbUtils;
    }

    public synchronized DbUtils getSearchRecorDbUtils() {
        if (searchRecordDbUtils == null) {
            searchRecordDbUtils = DbUtils.create(context, "searchrecord.db");
        }
        return searchRecordDbUtils;
    }
}
