package com.belvaren.ui;

import android.app.Application;

/**
 * The application: reachable from anywhere through getInstance().
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
