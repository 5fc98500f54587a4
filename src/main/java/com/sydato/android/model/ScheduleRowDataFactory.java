/*
 * Turns a guide event cursor into a ScheduleRowData for the day currentDate. Header and
 * description providers are built once per factory from the same date and hour offset. For each
 * event, fromEventCursor calls one helper per field. Those helpers pull in the alarm text, track
 * colours, connection count, added state, capacity data and all-day flag from DAOs and
 * ScheduleUtil. If capacity data can't be built, the failure is logged to Crashlytics with the
 * event's database row, and placeholder data is used so the row is still produced.
 */
package com.sydato.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.EventConnectionDao;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.LimitedEvent;
import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuideTrackDao;
import com.sydato.android.util.CrashlyticsUtil;
import com.sydato.android.util.ScheduleUtil;

import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class ScheduleRowDataFactory {

    private final HeaderProvider.Factory headerProviderFactory;
    /**
     * Despite its name, this is the DescriptionProvider factory that supplies each row's
     * description text.
     */
    private final DescriptionProvider.Factory displayProviderFactory;

    public final LocalDate currentDate;
    public final DateTimeZone timeZone;
    private final int hourOffset;
    private final Context context;
    private final GuideTrackDao trackDao;
    private final EventConnectionDao eventConnectionDao;

    public ScheduleRowDataFactory(LocalDate currentDate, int hourOffset, DateTimeZone timeZone, Context context, GuideTrackDao trackDao, EventConnectionDao eventConnectionDao) {
        this.currentDate = currentDate;
        this.hourOffset = hourOffset;
        this.headerProviderFactory = new HeaderProvider.Factory(currentDate, hourOffset, context);
        this.displayProviderFactory = new DescriptionProvider.Factory(currentDate, hourOffset, context);
        this.timeZone = timeZone;
        this.context = context;
        this.trackDao = trackDao;
        this.eventConnectionDao = eventConnectionDao;
    }

    /**
     * The factory picks a provider for this event's position in its span, and that provider then
     * formats the event's local start and end times for currentDate.
     */
    private Header getHeader(GuideEventCursor event) {
        return this.headerProviderFactory.get(event).get(event.getLocalStartTime(), event.getLocalEndTime(), currentDate, timeZone);
    }

    private String getDescriptionText(GuideEventCursor event) {
        return this.displayProviderFactory.get(event).get(event.getLocalStartTime(), event.getLocalEndTime(), currentDate, timeZone);
    }

    private String getAlarmText(GuideEventCursor event, MyScheduleItemDao myScheduleEventDao) {
        return ScheduleUtil.getAlarmText(event.getId(), myScheduleEventDao, context);
    }

    private List<Integer> getTrackColors(GuideEventCursor event) {
        return ScheduleUtil.getTrackColors(event, trackDao);
    }

    /**
     * Counts the EventConnection rows whose EventId matches this event. A count of 3 becomes "3",
     * and zero becomes "" so the row shows nothing.
     */
    private String getConnectedAttendeesCount(GuideEventCursor event) {
        long count = this.eventConnectionDao.queryBuilder().where(
                EventConnectionDao.Properties.EventId.eq(event.getId())).count();
        return count > 0 ? String.valueOf(count) : "";
    }

    /**
     * The EventLimitedData constructor may throw IllegalStateException. In that case, debug info
     * is recorded and a placeholder is used instead: capacity and registered attendees are -1, and
     * the waitlist and login flags are null.
     */
    private EventLimitedData getEventLimitedData(final GuideEventCursor event) {
        EventLimitedData eventLimitedData;
        try {
            eventLimitedData = new EventLimitedData(event);
        } catch (IllegalStateException e) {
            gatherDebugInfo(e, event);
            eventLimitedData = new EventLimitedData(new LimitedEvent() {
                @Override
                public Integer getMaxCapacity() {
                    return -1;
                }

                @Override
                public Integer getRegisteredAttendees() {
                    return -1;
                }

                @Override
                public Boolean getWaitlist() {
                    return null;
                }

                @Override
                public Boolean getRequireLogin() {
                    return null;
                }
            });
        }

        return eventLimitedData;
    }

    private boolean getIsAdded(GuideEventCursor event) {
        return ScheduleUtil.isAddedToMySchedule(this.context, event.getId());
    }

    /**
     * True when the description text equals the all-day string, or when the event spans several
     * days and currentDate is not its end day. For a three-day event, viewing day two gives true;
     * viewing the end day gives false unless the description reads all-day.
     */
    private boolean getAllDay(GuideEventCursor event) {
        String desc = getDescriptionText(event);

        // The isEmpty test handles a null description before equals is called.
        return (!TextUtils.isEmpty(desc) && desc.equals(context.getString(R.string.ALL_DAY_EVENT))) ||
                (ScheduleUtil.isMultiDayEvent(hourOffset, event) && !ScheduleUtil.isEndDay(currentDate, hourOffset, event));
    }

    private boolean getAllowAdd(GuideEventCursor event) {
        return event.getAddToSchedule();
    }

    /**
     * The header is computed once and split into its text and id. The description is computed
     * twice, once here and once again inside getAllDay. The argument order must match the
     * ScheduleRowData constructor.
     */
    public ScheduleRowData fromEventCursor(GuideEventCursor event, MyScheduleItemDao myScheduleItemDao) {
        Header header = getHeader(event);

        return new ScheduleRowData(
                event.getId(), event.getName(), getDescriptionText(event),
                getAlarmText(event, myScheduleItemDao), getTrackColors(event),
                header.text, header.id, getConnectedAttendeesCount(event),
                getEventLimitedData(event), getIsAdded(event), getAllDay(event),
                getAllowAdd(event));
    }

    /**
     * Before logging the exception, this attaches the guide database version and a dump of this
     * event's guidebook_event row as Crashlytics keys. An SQLiteException while reading puts its
     * stack trace in DATABASE_ROW instead, so the guide id, event id and exception are still
     * recorded.
     */
    private void gatherDebugInfo(Exception e, GuideEventCursor event) {
        try {
            SQLiteDatabase guideDb = trackDao.getDatabase();
            // Without a database, the version and row keys are skipped, but the ids and the
            // exception are still logged.
            if (null != guideDb) {
                CrashlyticsUtil.setKeyGuideDatabaseVersion(guideDb.getVersion());
                StringBuilder row = new StringBuilder();
                Cursor cursor = guideDb.rawQuery("select * from guidebook_event where id=" + event.getId() + ";", null);
                DatabaseUtils.dumpCursor(cursor, row);
                // The cursor is closed right after dumping it into the StringBuilder.
                cursor.close();
                Crashlytics.setString("DATABASE_ROW", row.toString());
            }
        } catch (SQLiteException e1) {
            Crashlytics.setString("DATABASE_ROW", Log.getStackTraceString(e1));
        }

        CrashlyticsUtil.setKeyGuideId(event.getGuideId());
        CrashlyticsUtil.setKeyEventId(event.getId());
        Crashlytics.logException(e);
        e.printStackTrace();
    }

}
