package com.taltator.flitrack.vts.extra;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Observes a screen's lifecycle and stores whether the app is in the foreground
 * (AppPreferences.isAppActive), which the parking service reads.
 */
public class ForegroundBackgroundListener implements LifecycleObserver {

    private final AppPreferences prefs;

    public ForegroundBackgroundListener(Activity activity) {
        prefs = AppPreferences.getInstance(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        prefs.setAppStatus(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        prefs.setAppStatus(false);
    }
}
