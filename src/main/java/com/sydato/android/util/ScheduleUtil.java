package com.sydato.android.util;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;

import com.sydato.android.guide.GuideEvent;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Schedule helpers; times follow the device's 12 or 24 hour setting, read at start.
 */
public class ScheduleUtil {

    private static boolean is24HourFormat;

    public static void initialize(Context context) {
        is24HourFormat = DateFormat.is24HourFormat(context);
    }

    /**
     * Adds the menu item's title to a schedule link as its "title" parameter.
     */
    public static String addTitle(String title, String url) {
        return Uri.parse(url).buildUpon().appendQueryParameter("title", title).build().toString();
    }

    /**
     * A standard event ends (or has no end) by hourOffset on the day after the schedule day it
     * starts on; setLocalDates must have run.
     */
    public static boolean isStandardEvent(GuideEvent event, int hourOffset) {
        LocalDateTime start = event.getLocalStartTime();
        LocalDateTime dayEnd = start.minusHours(hourOffset).toLocalDate().plusDays(1).toLocalDateTime(new LocalTime(hourOffset, 0));
        return event.getLocalEndTime() == null || !event.getLocalEndTime().isAfter(dayEnd);
    }
}
