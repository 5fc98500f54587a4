package com.sydato.android.app.activity.guide;

import android.text.format.DateFormat;

import com.sydato.android.app.GuidebookApplication;

import org.joda.time.LocalTime;

/**
 * Guide screen helpers.
 */
public class Util {

    /**
     * A time of day in the device's 12 or 24 hour style.
     */
    public static String getTimeString(LocalTime time) {
        return time.toString(DateFormat.is24HourFormat(GuidebookApplication.INSTANCE) ? "HH:mm" : "h:mm a");
    }
}
