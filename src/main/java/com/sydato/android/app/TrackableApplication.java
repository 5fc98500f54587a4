/*
 * Measures application sessions and per-activity visibility from activity lifecycle events. When
 * analytics are enabled, onCreate builds a session manager, two visibility helpers and an
 * activity-tracking processor. Resume and pause events go to both helpers, which call back when
 * the whole app or a single activity moves between foreground and background. App foreground and
 * background start and end a session keyed by the "AppSession" event name. A completed session is
 * reported with its start time and duration, while any other session completes a queued event with
 * its duration, less the helper's checking delay.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.app.Application;

import com.sydato.android.controller.analytics.ActivityTrackingProcessor;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.persistence.TrackedSession;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.ActivityVisibilityHelper;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.ScreenVisibilityHelper;

import java.util.concurrent.TimeUnit;

public abstract class TrackableApplication extends Application
        implements ActivityLifecycleCallbacksCompat, TrackedSessionManager.SessionCompleteCallback,
        ScreenVisibilityHelper.ScreenVisibilityCallback, ActivityVisibilityHelper.ActivityVisibilityCallback {
    private ScreenVisibilityHelper appVisibilityHelper;
    private ActivityVisibilityHelper activityVisibilityHelper;
    private TrackedSessionManager sessionManager;
    private TrackerEvent appSessionEvent;
    private ActivityTrackingProcessor activityTrackingProcessor;
    /**
     * Stays 0 unless analytics are enabled; otherwise it is the helper's delay in milliseconds,
     * which is subtracted from measured session lengths.
     */
    private long checkingDelay = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        if (AnalyticsTrackerUtil.isAnalyticsTrackerEnabled(this)) {
            sessionManager = TrackedSessionManager.getInstance(this);
            appVisibilityHelper = new ScreenVisibilityHelper(this);
            activityVisibilityHelper = new ActivityVisibilityHelper(this);
            checkingDelay = appVisibilityHelper.getCheckingDelay();
            appSessionEvent = createAppSessionEvent();
            activityTrackingProcessor = new ActivityTrackingProcessor(sessionManager);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        appVisibilityHelper.checkScreenResuming(activity);
        activityVisibilityHelper.checkActivityResuming(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        appVisibilityHelper.checkScreenPausing(activity);
        activityVisibilityHelper.checkActivityPausing(activity);
    }

    @Override
    public void onScreenForeground(Activity current) {
        sessionManager.startSession(appSessionEvent.getEventName());
    }

    @Override
    public void onScreenBackground(Activity current) {
        sessionManager.endSession(appSessionEvent.getEventName());
    }

    @Override
    public void onActivityForeground(Activity current, Activity previous) {
        activityTrackingProcessor.processActivityForeground(current, previous);
    }

    @Override
    public void onActivityBackground(Activity current, Activity next) {
        activityTrackingProcessor.processActivityBackground(current, next);
    }

    @Override
    public void onSessionComplete(TrackedSession session) {
        // The app session's uuid equals the "AppSession" event name; any other uuid is treated as
        // the id of a queued tracking event.
        if (session.getUuid().equals(appSessionEvent.getEventName())) {
            AnalyticsTrackerUtil.trackEvent(appSessionEvent
                    .addProperty("start_time", session.getStartTime())
                    .addProperty("duration", getFormattedDuration(session.getSessionLength())));
        } else {
            trackEventWithDuration(session);
        }
    }

    /**
     * For example, a 5,800 ms session with a 500 ms delay gives 5,300 ms, which toSeconds
     * truncates to 5; a 1,200 ms session gives 700 ms, which is 0 and so is reported as 1.
     */
    private long getFormattedDuration(long duration) {
        // Duration in seconds, minus the visibility checking delay; never reported as zero.
        long result = TimeUnit.MILLISECONDS.toSeconds(duration - checkingDelay);
        if (result == 0) {
            result = 1L;
        }
        return result;
    }

    private void trackEventWithDuration(TrackedSession session) {
        String id = session.getUuid();
        // If no event is queued under this id, the session is dropped without reporting anything.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(id);
        if (event != null) {
            // GuideDownload events report under download_duration; all others use duration.
            String durationKey = event.getEventName().equals("GuideDownload")
                    ? "download_duration" : "duration";
            // Reported in fractional seconds with no minimum, e.g. a 2,750 ms length with a 500 ms
            // delay gives 2.25.
            event.addProperty(durationKey, (session.getSessionLength() - checkingDelay) / 1000.0);
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    private TrackerEvent createAppSessionEvent() {
        // Assigns the field as well as returning it; this single event object is reused for every
        // app session report.
        appSessionEvent = new TrackerEventBuilder().setEvent("AppSession").build();
        return appSessionEvent;
    }
}
