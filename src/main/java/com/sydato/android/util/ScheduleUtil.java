package com.sydato.android.util;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Schedule helpers; times follow the device's 12 or 24 hour setting, read at start.
 */
public class ScheduleUtil {

    private static boolean is24HourFormat;

    public static void initialize(Context context) {
        is24HourFormat = DateFormat.is24HourFormat(context);
    }
}
