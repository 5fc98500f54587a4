/*
 * Passes an activity's resume and pause on to its application, which must implement
 * ActivityLifecycleCallbacksCompat. Every other callback does nothing, and the boolean ones return
 * false, so this observer never claims a back press or an activity result.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.activity.ActivityDelegate;

/**
 * Passes an activity's resume and pause to its application.
 */
public class TrackableActivityObserver implements ActivityDelegate {

    private final Activity activity;

    public TrackableActivityObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    /**
     * The cast requires the Application subclass to implement ActivityLifecycleCallbacksCompat;
     * otherwise pausing throws ClassCastException.
     */
    @Override
    public void onPause() {
        ((ActivityLifecycleCallbacksCompat) activity.getApplication()).onActivityPaused(activity);
    }

    @Override
    public void onResume() {
        ((ActivityLifecycleCallbacksCompat) activity.getApplication()).onActivityResumed(activity);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
