package com.sydato.android.controller.analytics;

import android.app.Activity;

import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

/**
 * Times each screen: an event named after the activity is queued and its session started when the
 * activity comes to the foreground, and the session ends when it leaves, which tracks the event
 * with its duration.
 */
public class ActivityTrackingProcessor {

    private final TrackedSessionManager sessionManager;

    public ActivityTrackingProcessor(TrackedSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void processActivityForeground(Activity current, Activity previous) {
        TrackerEvent event = new TrackerEventBuilder().setEvent(getScreenName(current)).build();
        AnalyticsTrackerUtil.enqueueTrackingEvent(event);
        sessionManager.startSession(event.getEventName());
    }

    public void processActivityBackground(Activity current, Activity next) {
        sessionManager.endSession(getScreenName(current));
    }

    private static String getScreenName(Activity activity) {
        return activity.getClass().getSimpleName();
    }
}
