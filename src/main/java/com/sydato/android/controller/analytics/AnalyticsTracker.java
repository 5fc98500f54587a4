package com.sydato.android.controller.analytics;

/**
 * An analytics service that events are sent to.
 */
public interface AnalyticsTracker {

    void track(TrackerEvent event);

    /**
     * Sets a property sent with every later event.
     */
    void setProperty(String name, Object value);
}
