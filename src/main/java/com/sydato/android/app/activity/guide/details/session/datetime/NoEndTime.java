/*
 * Supplies the texts for a session that has a start but no end time: the start date formatted
 * against today on the left, and the start time alone in bold on the right. The two remaining
 * slots are null, so DatetimeView hides them.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class NoEndTime implements ViewModel {

    private final LocalDate date;
    private final LocalTime time;

    @Override public String getBoldLeft()  { return null; }

    @Override
    public String getLeft() {
        return ScheduleUtil.getDateString(GuidebookApplication.INSTANCE, date, LocalDate.now());
    }

    @Override public String getBoldRight() { return Util.getTimeString(time); }

    @Override public String getRight() { return null; }

    public NoEndTime (LocalDate date, LocalTime time) {
        this.date = date;
        this.time = time;
    }
}
