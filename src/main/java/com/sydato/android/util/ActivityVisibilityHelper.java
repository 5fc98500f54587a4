package com.sydato.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells when each activity comes to the foreground and when it leaves it. Like
 * ScreenVisibilityHelper, a paused activity is taken as gone only when it has not resumed within
 * the checking delay.
 */
public class ActivityVisibilityHelper {

    public interface ActivityVisibilityCallback {
        void onActivityForeground(Activity current, Activity previous);
        void onActivityBackground(Activity current, Activity next);
    }

    private final ActivityVisibilityCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Activity, Runnable> backgroundChecks = new HashMap<Activity, Runnable>();
    /**
     * The activity resumed last.
     */
    private Activity resumed;

    public ActivityVisibilityHelper(ActivityVisibilityCallback callback) {
        this.callback = callback;
    }

    public void checkActivityResuming(Activity activity) {
        Runnable backgroundCheck = backgroundChecks.remove(activity);
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        } else {
            callback.onActivityForeground(activity, resumed);
        }
        resumed = activity;
    }

    public void checkActivityPausing(final Activity activity) {
        Runnable backgroundCheck = new Runnable() {
            @Override
            public void run() {
                backgroundChecks.remove(activity);
                callback.onActivityBackground(activity, resumed == activity ? null : resumed);
            }
        };
        backgroundChecks.put(activity, backgroundCheck);
        handler.postDelayed(backgroundCheck, ScreenVisibilityHelper.CHECKING_DELAY);
    }
}
