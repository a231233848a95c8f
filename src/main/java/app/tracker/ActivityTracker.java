/*
 * Follows activity lifecycle callbacks to hold the most recently resumed activity weakly, and
 * drops it when that same activity pauses.
 */
package app.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Remembers the resumed activity; current() gives it, or null while none is resumed.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * The single instance that NsApplication registers for lifecycle callbacks.
     */
    public static final ActivityTracker instance = new ActivityTracker();

    /**
     * Weak, so holding it never keeps a finished activity in memory; current() can also turn null
     * once the activity is collected.
     */
    private WeakReference<Activity> resumed = new WeakReference<>(null);

    public Activity current() {
        return resumed.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the one held, so a pause that arrives after
        // another activity resumed keeps the newer one.
        if (resumed.get() == activity) resumed.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
