package com.ixnoria.kpopwallpapers.app;

import android.app.Application;

/**
 * The application class named in the manifest; keeps the running instance for code without a
 * context at hand.
 */
public class AppController extends Application {
    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run; the field is set only there.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }
}
