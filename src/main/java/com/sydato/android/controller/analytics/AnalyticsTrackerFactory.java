/*
 * Process-wide holder for the AnalyticsTracker in use. getTracker returns whatever setTracker last
 * stored, and null before the first setTracker.
 */
package com.sydato.android.controller.analytics;

/**
 * Holds the tracker the app sends its events to.
 */
public class AnalyticsTrackerFactory {

    private static final AnalyticsTrackerFactory INSTANCE = new AnalyticsTrackerFactory();

    private AnalyticsTracker tracker;

    public static AnalyticsTrackerFactory getInstance() {
        return INSTANCE;
    }

    public void setTracker(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    public AnalyticsTracker getTracker() {
        return tracker;
    }
}
