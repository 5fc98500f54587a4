/*
 * Acts on rows chosen from a day's schedule list. Each position indexes both the shared cursor and
 * rowData, so the two must line up row for row. The instance add and remove loop over the
 * positions and call the static add and remove for each event. A row's hasAlarm decides whether it
 * counts as already scheduled. The static methods can also be called alone for a single event.
 */
package com.sydato.android.model;

import android.content.Context;
import android.database.Cursor;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.persistence.GuidebookDatabase;

import java.util.List;
import java.util.TimeZone;

public class MyScheduleDataImpl implements MyScheduleData {

    private final List<Integer> positions;
    private final Cursor cursor;
    private final List<ScheduleRowData> rowData;
    private final TimeZone timeZone;

    public MyScheduleDataImpl(List<Integer> positions, Cursor cursor, List<ScheduleRowData> rowData, TimeZone timeZone) {
        this.positions = positions;
        this.cursor = cursor;
        this.rowData = rowData;
        this.timeZone = timeZone;
    }

    @Override
    public void add(Context context, int guideId) {
        for (int position : positions) {
            ScheduleRowData row = rowData.get(position);
            // A row that already has an alarm counts as in the schedule, so it is not added twice.
            if (row.hasAlarm()) {
                continue;
            }
            // GuideEventCursor moves the shared cursor to this position before reading the row.
            add(context, guideId, new GuideEventCursor(cursor, position), timeZone);
        }
    }

    /**
     * Adds one session with its alarm, registering for a limited one.
     */
    public static void add(Context context, int guideId, GuideEvent event, TimeZone timeZone) {
        // insertOrReplace keeps a single item per event id even if it is added again.
        new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao()
                .insertOrReplace(new MyScheduleItem(event.getId(), guideId, false));
        // Recomputed here so that an event from any source has its local start time before the
        // alarm is set.
        event.setLocalDates();
        new AlarmUpdater(context, guideId).setAlarm(event.getId(), event.getName(), event.getLocalStartTime(), timeZone);
        EventLimitedData limitedData = new EventLimitedData(event);
        if (limitedData.getIsLimited()) {
            // Registration happens only for limited sessions.
            new EventRegistration().register(context, event.getId(), limitedData);
        }
    }

    public static void remove(Context context, int guideId, long eventId) {
        new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().deleteByKey(eventId);
        new AlarmUpdater(context, guideId).cancel(eventId);
        // Unregister is called for every removed event, whether or not it was limited.
        new EventRegistration().unregister(context, eventId);
    }

    @Override
    public void remove(Context context, int guideId) {
        for (int position : positions) {
            ScheduleRowData row = rowData.get(position);
            // Only rows with an alarm are in the schedule, so only those are removed.
            if (!row.hasAlarm()) {
                continue;
            }
            remove(context, guideId, row.eventId);
        }
    }

    @Override
    public boolean hasLimited() {
        for (int position : positions) {
            // Returns at the first limited row; an empty positions list gives false.
            if (rowData.get(position).eventLimitedData.getIsLimited()) {
                return true;
            }
        }
        return false;
    }
}
