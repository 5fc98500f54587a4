// Stand-in for the Facebook SDK's UiLifecycleHelper (com.facebook): while its screen is resumed,
// its callback hears each state change of the active Session.
package com.facebook;

import android.app.Activity;

public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onResume() {
        Session.ACTIVE_CALLBACKS.add(callback);
    }

    public void onPause() {
        Session.ACTIVE_CALLBACKS.remove(callback);
    }
}
