/*
 * Supplies the texts for a session that starts and ends on the same date. The left slot shows that
 * date formatted against today, and the bold right slot shows the time range. Both other slots
 * return null and stay hidden.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class SameDay implements ViewModel {

    private final LocalDate date;
    private final LocalTime startTime;
    private final LocalTime endTime;

    @Override public String getBoldLeft() { return null; }

    @Override
    public String getLeft() {
        return ScheduleUtil.getDateString(GuidebookApplication.INSTANCE, date, LocalDate.now());
    }

    @Override public String getBoldRight() {
        // Both times use the same formatter and are joined by a spaced hyphen, giving one string
        // of the form start - end.
        return Util.getTimeString(startTime) + " - " + Util.getTimeString(endTime);
    }

    @Override public String getRight() { return null; }

    public SameDay (LocalDate date, LocalTime startTime, LocalTime endTime) {
        this.date      = date;
        this.startTime = startTime;
        this.endTime   = endTime;
    }
}
