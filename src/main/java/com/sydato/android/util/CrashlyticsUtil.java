/*
 * Attaches the guide database version, the guide id and the event id to Crashlytics crash reports
 * as custom values under fixed key names.
 */
package com.sydato.android.util;

import com.crashlytics.android.Crashlytics;

/**
 * The keys attached to crash reports.
 */
public class CrashlyticsUtil {

    public static void setKeyGuideDatabaseVersion(int version) {
        Crashlytics.setInt("GUIDE_DATABASE_VERSION", version);
    }

    public static void setKeyGuideId(long guideId) {
        Crashlytics.setLong("GUIDE_ID", guideId);
    }

    public static void setKeyEventId(long eventId) {
        Crashlytics.setLong("EVENT_ID", eventId);
    }
}
