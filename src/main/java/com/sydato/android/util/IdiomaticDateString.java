package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.appcore.R;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * A time in words relative to the day shown and to today: only the time on the day shown,
 * "today" or "tomorrow" with the time, else the date with the time. The day of a time starts
 * hourOffset hours after midnight.
 */
public class IdiomaticDateString {

    private final Context context;
    private final LocalDateTime time;
    private final LocalDate currentDate;
    private final LocalDate today;
    private final ScheduleFormatDateTime format;
    private final int hourOffset;

    public IdiomaticDateString(Context context, LocalDateTime time, LocalDate currentDate, DateTimeZone timeZone,
                               LocalDate today, ScheduleFormatDateTime format, int hourOffset) {
        this.context = context;
        this.time = time;
        this.currentDate = currentDate;
        this.today = today;
        this.format = format;
        this.hourOffset = hourOffset;
    }

    public String getDateTimeStringWithWords() {
        if (getDay().equals(currentDate)) {
            return format.formatTime(time);
        }
        return getDateStringWithWords() + " " + format.formatTime(time);
    }

    public String getDateStringWithWords() {
        LocalDate day = getDay();
        if (day.equals(today)) {
            return context.getString(R.string.TODAY);
        } else if (day.equals(today.plusDays(1))) {
            return context.getString(R.string.TOMORROW);
        }
        return format.formatDate(context, time.toLocalDate());
    }

    private LocalDate getDay() {
        return time.minusHours(hourOffset).toLocalDate();
    }
}
