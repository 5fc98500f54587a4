package com.sydato.android.util;

import android.content.Context;
import android.provider.Settings;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.controller.analytics.TrackerEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events to the app's tracker, and keeps events queued under their name until the code that
 * finishes them (such as a completed session of the same id) takes them back.
 */
public class AnalyticsTrackerUtil {

    private static final Map<String, TrackerEvent> queuedEvents = new HashMap<String, TrackerEvent>();

    public static boolean isAnalyticsTrackerEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.analytics_tracker_enabled);
    }

    public static void setDeviceIdProperty(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AnalyticsTrackerFactory.getInstance().getTracker().setProperty("device_id", deviceId);
    }

    public static void trackEvent(TrackerEvent event) {
        AnalyticsTrackerFactory.getInstance().getTracker().track(event);
    }

    /**
     * A later event of the same name replaces one still queued.
     */
    public static synchronized void enqueueTrackingEvent(TrackerEvent event) {
        queuedEvents.put(event.getEventName(), event);
    }

    /**
     * Returns null when no event is queued under the id.
     */
    public static synchronized TrackerEvent dequeueTrackingEvent(String id) {
        return queuedEvents.remove(id);
    }
}
