package com.sydato.android.util;

import android.database.Cursor;

import com.sydato.android.model.GuideEventCursor;
import com.sydato.android.model.ScheduleRowData;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * The row of a day's list to show for the current time in the guide's zone: the first session,
 * not all-day, that has not yet ended (one with no end counts from its start), else the last row.
 */
public class NowPositionCalculator {

    private final Cursor cursor;
    private final List<ScheduleRowData> rowData;
    private final DateTimeZone timeZone;

    public NowPositionCalculator(Cursor cursor, List<ScheduleRowData> rowData, DateTimeZone timeZone) {
        this.cursor = cursor;
        this.rowData = rowData;
        this.timeZone = timeZone;
    }

    public int calculate() {
        LocalDateTime now = new DateTime(DateTimeUtils.currentTimeMillis(), timeZone).toLocalDateTime();
        for (int i = 0; i < rowData.size(); i++) {
            GuideEventCursor event = new GuideEventCursor(cursor, i);
            if (event.getAllDay() || rowData.get(i).allDay) {
                continue;
            }
            LocalDateTime end = event.getLocalEndTime() != null ? event.getLocalEndTime() : event.getLocalStartTime();
            if (end.isAfter(now)) {
                return i;
            }
        }
        return Math.max(0, rowData.size() - 1);
    }
}
