/*
 * Supplies the texts for a session whose end falls on a different date from its start. Each side
 * has a bold label, begins on the left and ends on the right, followed by the full date and time
 * of that moment, formatted against today.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.appcore.R;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class MultiDay implements ViewModel {

    private final LocalDateTime start;
    private final LocalDateTime end;

    @Override
    public String getBoldLeft() {
        return GuidebookApplication.INSTANCE.getString(R.string.BEGINS);
    }

    @Override
    public String getLeft() {
        // The current date is read on each call and passed as the reference date, so the text can
        // change between attaches.
        return ScheduleUtil.getDateTimeString(GuidebookApplication.INSTANCE, start, LocalDate.now());
    }

    @Override
    public String getBoldRight() {
        return GuidebookApplication.INSTANCE.getString(R.string.ENDS);
    }

    @Override
    public String getRight() {
        return ScheduleUtil.getDateTimeString(GuidebookApplication.INSTANCE, end, LocalDate.now());
    }

    public MultiDay (LocalDateTime start, LocalDateTime end) {
        this.start = start;
        this.end   = end;
    }
}
