/*
 * Keeps a static reference to the application, set in onCreate, and registers the shared activity
 * tracker there.
 */
package com.talrobex.ainas;

import android.app.Application;

import app.tracker.ActivityTracker;

/**
 * The manifest's application. It keeps itself for getInstance and follows the activities through
 * the activity tracker.
 */
public class NsApplication extends Application {
    private static NsApplication instance;

    public static NsApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityTracker.instance);
    }
}
