/*
 * Turns activity resume and pause calls into one foreground or background report to the callback.
 * checkScreenResuming cancels any queued background check and reports foreground only when the
 * foreground flag was false. checkScreenPausing queues a runnable on the main looper that clears
 * the flag and reports background after CHECKING_DELAY. Both methods and the runnable share the
 * foreground flag and the backgroundCheck field, so a pause followed by a resume within the delay
 * produces no callback at all.
 */
package com.sydato.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells when the app comes to the foreground and when it leaves it. A pause is taken as leaving
 * only when no activity resumes within the checking delay.
 */
public class ScreenVisibilityHelper {

    public interface ScreenVisibilityCallback {
        void onScreenForeground(Activity current);
        void onScreenBackground(Activity current);
    }

    /**
     * Delay in milliseconds, as postDelayed takes it, so a pause must last one second before it
     * counts as leaving.
     */
    static final long CHECKING_DELAY = 1000;

    private final ScreenVisibilityCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts false, so the very first resume reports foreground.
     */
    private boolean foreground = false;
    /**
     * The queued background runnable, or null when none is pending; both a resume and the runnable
     * itself set it back to null.
     */
    private Runnable backgroundCheck;

    public ScreenVisibilityHelper(ScreenVisibilityCallback callback) {
        this.callback = callback;
    }

    public long getCheckingDelay() {
        return CHECKING_DELAY;
    }

    public void checkScreenResuming(Activity activity) {
        if (backgroundCheck != null) {
            // Example: a pause at 0 ms and a resume at 400 ms removes the runnable before its 1000
            // ms deadline, so onScreenBackground is never called.
            handler.removeCallbacks(backgroundCheck);
            backgroundCheck = null;
        }
        // Moving from one activity to the next resumes again while the flag is already true, so
        // foreground is reported only once per visit.
        if (!foreground) {
            foreground = true;
            callback.onScreenForeground(activity);
        }
    }

    public void checkScreenPausing(final Activity activity) {
        backgroundCheck = new Runnable() {
            @Override
            public void run() {
                backgroundCheck = null;
                foreground = false;
                callback.onScreenBackground(activity);
            }
        };
        handler.postDelayed(backgroundCheck, CHECKING_DELAY);
    }
}
