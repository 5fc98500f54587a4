/*
 * Supplies the texts for an all-day session: the start date formatted against today on the left
 * and the localized all-day label in bold on the right, with the other two slots null so
 * DatetimeView hides them.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.appcore.R;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDate;

public class AllDay implements ViewModel {

    private final LocalDate date;

    @Override public String getBoldLeft() { return null; }

    @Override
    public String getLeft() {
        return ScheduleUtil.getDateString(GuidebookApplication.INSTANCE, date, LocalDate.now());
    }

    @Override public String getBoldRight() {
        return GuidebookApplication.INSTANCE.getString(R.string.ALL_DAY_EVENT);
    }

    @Override public String getRight() { return null; }

    public AllDay (LocalDate date) { this.date = date; }
}
