package com.sydato.android.app;

import android.app.Activity;

/**
 * The activity lifecycle callbacks an application gets from TrackableActivityObserver.
 */
public interface ActivityLifecycleCallbacksCompat {

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}
