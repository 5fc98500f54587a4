/*
 * Selects the guide events that fall on one day, where the day runs from hourOffset o'clock to the
 * same hour on the next day, optionally limited to tracks and to the user's schedule items. The
 * SQL matches a wider window, from midnight to the next day's offset hour. removeInvalid then
 * drops events ending before the offset hour and non-standard events starting after the day ends.
 * getAll and getAttending pass the where and order clauses to greenDAO's queryRaw, whose own
 * select uses table alias T. The getFull methods prepend that select.
 */
package com.sydato.android.network;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.parsing.SqlDateTimeFormatter;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class EventsForDateQuery {
    private final LocalDate date;
    private final LocalDateTime offsetStart;
    private final LocalDateTime dayEnd;
    private final String dayStartTime;
    /**
     * With date D and hourOffset 4, dayStartTime is D 00:00, dayEndTime is D+1 04:00, offsetStart
     * is D 04:00 and dayEnd is D 23:59:59.
     */
    private final String dayEndTime;
    private final long[] trackIds;
    private final int hourOffset;
    private final int guideId;

    public EventsForDateQuery(LocalDate date, int hourOffset, int guideId, long... trackIds) {
        this.date = date;
        this.offsetStart = date.toLocalDateTime(new LocalTime(hourOffset, 0));
        this.dayEnd = date.toLocalDateTime(new LocalTime(23, 59, 59));
        this.dayStartTime = date.toLocalDateTime(new LocalTime(0, 0)).toString(SqlDateTimeFormatter.get());
        this.dayEndTime = date.plusDays(1).toLocalDateTime(new LocalTime(hourOffset, 0, 0)).toString(SqlDateTimeFormatter.get());
        this.trackIds = trackIds;
        this.hourOffset = hourOffset;
        this.guideId = guideId;
    }

    public String getFullQuery() {
        return "Select * from guidebook_event as T " + getQuery();
    }

    public String getFullMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        return "Select * from guidebook_event as T " + getMyScheduleQuery(myScheduleItemDao);
    }

    public List<GuideEvent> getAll(GuideEventDao eventDao) {
        String query = getQuery();
        List<GuideEvent> events = eventDao.queryRaw(query);
        return removeInvalid(events);
    }

    public List<GuideEvent> getAttending(GuideEventDao eventDao, MyScheduleItemDao myScheduleItemDao) {
        String query = getMyScheduleQuery(myScheduleItemDao);
        List<GuideEvent> events = eventDao.queryRaw(query);
        return removeInvalid(events);
    }

    public static String getMyScheduleItemIdSqlArray(MyScheduleItemDao dao, int guideId) {
        List<MyScheduleItem> items = getMyScheduleItems(dao, guideId);

        long[] ids = new long[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ids[i] = items.get(i).getId();
        }

        // For ids 3 and 7, Arrays.toString gives "[3, 7]", which becomes "(3, 7)" for an SQL in
        // clause. With no items the result is "()".
        return Arrays.toString(ids).replace('[', '(').replace(']', ')');
    }

    public static List<MyScheduleItem> getMyScheduleItems(MyScheduleItemDao dao, int guideId) {
        QueryBuilder<MyScheduleItem> qb = dao.queryBuilder();
        // Only the guide's items that are not hidden are returned.
        return qb.where(qb.and(MyScheduleItemDao.Properties.GuideId.eq(guideId),
                MyScheduleItemDao.Properties.Hidden.eq(false))).list();
    }

    /**
     * Filters the list in place through its iterator and returns the same list.
     */
    private List<GuideEvent> removeInvalid(List<GuideEvent> events) {
        Iterator<GuideEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            if (!isValid(iterator.next())) {
                iterator.remove();
            }
        }
        return events;
    }

    public LocalDate getDate() {
        return date;
    }

    // Three sections
    // 1. Base and track where: An event has a matching start or end date and matches our track id criteria.
    // 2. MySchedule where: An event matches the My Schedule criteria
    // 3. Order by.
    private String getQuery() {
        StringBuilder sb = new StringBuilder();
        appendBaseAndTrackWhere(sb);
        appendOrderBy(sb);
        return sb.toString();
    }

    private String getMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        StringBuilder sb = new StringBuilder();
        appendBaseAndTrackWhere(sb);
        appendMyScheduleWhere(sb, myScheduleItemDao);
        appendOrderBy(sb);
        return sb.toString();
    }

    private void appendBaseAndTrackWhere(StringBuilder sb) {
        sb.append("where ");
        appendBaseWhere(sb);
        // With no track ids, the track clause is left out entirely and tracks do not restrict the
        // result.
        if (trackIds.length > 0) {
            appendTrackString(sb);
        }
    }

    private void appendBaseWhere(StringBuilder sb) {
        sb.append("((T.endTime is not null and ");
        appendHasEndWhere(sb);
        sb.append(") or (T.endTime is null and ");
        appendNoEndWhere(sb);
        sb.append("))");
    }

    private void appendHasEndWhere(StringBuilder sb) {
        // An event with an end time overlaps the window when it ends after D 00:00 and starts
        // before D+1 04:00; both comparisons are strict.
        sb.append("datetime(T.endTime) > datetime('").append(dayStartTime).append("') and ");
        sb.append("datetime(T.startTime) < datetime('").append(dayEndTime).append("')");
    }

    /**
     * An event without an end time qualifies when its start lies in the window, with both ends
     * included because between is inclusive.
     */
    private void appendNoEndWhere(StringBuilder sb) {
        sb
                .append("datetime(T.startTime) between datetime('").append(dayStartTime)
                .append("') and datetime('").append(dayEndTime).append("')");
    }

    private void appendTrackString(StringBuilder sb) {
        // Track ids {3, 7} produce " and T.id in (select event_id ... where schedule_id in
        // (3,7))". The comma is skipped after the last id.
        sb.append(" and T.id in (select event_id from guidebook_event_scheduletrack where schedule_id in (");
        for (int i = 0; i < trackIds.length; i++) {
            long trackId = trackIds[i];
            sb.append(trackId);

            if (i < trackIds.length - 1) {
                sb.append(",");
            }
        }

        sb.append("))");
    }

    private void appendMyScheduleWhere(StringBuilder sb, MyScheduleItemDao dao) {
        // Compares event ids against the ids of the guide's visible schedule items.
        sb.append(" and T.id in ").append(getMyScheduleItemIdSqlArray(dao, guideId));
    }

    private void appendOrderBy(StringBuilder sb) {
        sb
                .append(" order by T.startTime, T.rank, T.name, T.endTime");
    }

    private boolean isValid(GuideEvent event) {
        // setLocalDates must run before the local start and end times are read.
        event.setLocalDates();
        return !endsBeforeOffsetStart(event) && !isNonStandardStartsAfterMidnight(event);
    }

    private boolean endsBeforeOffsetStart(GuideEvent event) {
        // Events with no end time are never dropped by this check.
        return event.getLocalEndTime() != null && event.getLocalEndTime().isBefore(offsetStart);
    }

    private boolean isNonStandardStartsAfterMidnight(GuideEvent event) {
        // With hourOffset 4, a standard event starting at D+1 02:00 is kept, because that night
        // belongs to D. A non-standard event starting then is dropped.
        return !ScheduleUtil.isStandardEvent(event, hourOffset) && event.getLocalStartTime().isAfter(dayEnd);
    }
}
