/*
 * Formats schedule dates with an abbreviated month through Android's DateUtils, and formats times
 * through the guide Util time helper; instances hold no state.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.sydato.android.app.activity.guide.Util;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * The date and time texts of schedule rows.
 */
public class ScheduleFormatDateTime {

    public String formatDate(Context context, LocalDate date) {
        // toDate gives midnight in the device's default zone, so the formatted day matches the
        // LocalDate.
        return DateUtils.formatDateTime(context, date.toDate().getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public String formatTime(LocalDateTime time) {
        return Util.getTimeString(time.toLocalTime());
    }
}
