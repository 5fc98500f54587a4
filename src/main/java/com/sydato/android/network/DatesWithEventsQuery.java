/*
 * Finds the calendar days on which guide events fall, either for all events or only for those in
 * the user's schedule for a guide, filtered by tracks. A day runs from hourOffset o'clock, so
 * early-morning hours count toward the previous day. For each matching event, addDates walks a
 * candidate range of days and keeps each day whose window the event overlaps. Results go into a
 * TreeSet, so they come back sorted and without duplicates.
 */
package com.sydato.android.network;

import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.util.ScheduleUtil;

import java.util.Set;
import java.util.TreeSet;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class DatesWithEventsQuery {
    private final int hourOffset;
    private final long[] trackIds;

    public DatesWithEventsQuery(int hourOffset, long[] trackIds) {
        this.hourOffset = hourOffset;
        this.trackIds = trackIds;
    }

    public Set<LocalDate> getAll(GuideEventDao eventDao) {
        Set<LocalDate> dates = new TreeSet<>();
        for (GuideEvent event :eventDao.loadAll()) {
            if (matchesTracks(event)) {
                addDates(event, dates);
            }
        }
        return dates;
    }

    public Set<LocalDate> getAttending(GuideEventDao eventDao, MyScheduleItemDao myScheduleItemDao, int guideId) {
        final Set<Long> eventsAttending = ScheduleUtil.getMyScheduleItemEventIds(myScheduleItemDao, guideId);

        Set<LocalDate> dates = new TreeSet<>();
        for (GuideEvent event :eventDao.loadAll()) {
            if (matchesTracks(event) && eventsAttending.contains(event.getId())) {
                addDates(event, dates);
            }
        }
        return dates;
    }

    private boolean matchesTracks(GuideEvent event) {
        return ScheduleUtil.matchesTracks(event, this.trackIds);
    }

    /**
     * getDateEvent must run first because it calls setLocalDates, and the range methods read the
     * local times it sets. The loop includes endDate.
     */
    private void addDates(GuideEvent event, Set<LocalDate> dates) {
        DateEvent dateEvent = getDateEvent(event);
        LocalDate startDate = getDateRangeStart(event);
        LocalDate endDate = getDateRangeEnd(event);
        LocalDate date = startDate;
        while (date.compareTo(endDate) <= 0) {
            if (dateEvent.isOnDate(date)) {
                dates.add(date);
            }
            date = date.plusDays(1);
        }
    }

    /**
     * With hourOffset 4, a standard event is tested against the window from 04:00 on the day to
     * 03:59:59 on the next day. A non-standard event is tested against 04:00 to 23:59:59 on the
     * same day.
     */
    private DateEvent getDateEvent(GuideEvent event) {
        event.setLocalDates();
        if (ScheduleUtil.isStandardEvent(event, hourOffset)) {
            return new DateEvent(hourOffset, hourOffset, event);
        } else {
            return new DateEvent(hourOffset, 0, event);
        }
    }

    /**
     * With hourOffset 4, a start at 02:00 on day D gives D-1, the day that 02:00 belongs to.
     */
    private LocalDate getDateRangeStart(GuideEvent event) {
        return event.getLocalStartTime().minusHours(hourOffset).toLocalDate();
    }

    private LocalDate getDateRangeEnd(GuideEvent event) {
        if (event.getLocalEndTime() != null) {
            return event.getLocalEndTime().toLocalDate();
        } else {
            final LocalDateTime startTime = event.getLocalStartTime();
            // Without an end time, a start before hourOffset o'clock is attributed to the previous
            // day.
            if (startTime.toLocalTime().isBefore(new LocalTime(hourOffset, 0))) {
                return startTime.minusDays(1).toLocalDate();
            } else {
                return startTime.toLocalDate();
            }
        }
    }

    private static final LocalTime START_OF_DAY = new LocalTime(0, 0, 0);
    private static final LocalTime END_OF_DAY = new LocalTime(23, 59, 59);

    private class DateEvent {
        private final LocalDateTime eventStart;
        private final LocalDateTime eventEnd;
        private final int startOffset;
        private final int endOffset;

        private DateEvent(int startOffset, int endOffset, GuideEvent event) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;

            this.eventStart = event.getLocalStartTime();
            // An event without an end time is treated as lasting until 23:59:59 on its start day.
            this.eventEnd = event.getLocalEndTime() == null ? event.getLocalStartTime().withFields(END_OF_DAY) : event.getLocalEndTime();
        }

        private boolean isOnDate(LocalDate date) {
            LocalDateTime dayStart = date.toLocalDateTime(START_OF_DAY).plusHours(startOffset);
            LocalDateTime dayEnd = date.toLocalDateTime(END_OF_DAY).plusHours(endOffset);

            // Both comparisons are strict: an event ending exactly at the window start, or
            // starting exactly at the window end, does not count for that date.
            return eventEnd.isAfter(dayStart) && eventStart.isBefore(dayEnd);
        }
    }
}
