package com.sydato.android.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideTrackDao;
import com.sydato.android.network.EventsForDateQuery;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.persistence.GuidebookDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Schedule helpers; times follow the device's 12 or 24 hour setting, read at start.
 */
public class ScheduleUtil {

    /**
     * Hours after midnight at which a schedule day starts.
     */
    private static final int HOUR_OFFSET = 4;

    private static boolean is24HourFormat;

    public static void initialize(Context context) {
        is24HourFormat = DateFormat.is24HourFormat(context);
    }

    /**
     * Adds the menu item's title to a schedule link as its "title" parameter.
     */
    public static String addTitle(String title, String url) {
        return Uri.parse(url).buildUpon().appendQueryParameter("title", title).build().toString();
    }

    /**
     * A standard event ends (or has no end) by hourOffset on the day after the schedule day it
     * starts on; setLocalDates must have run.
     */
    public static boolean isStandardEvent(GuideEvent event, int hourOffset) {
        LocalDateTime start = event.getLocalStartTime();
        LocalDateTime dayEnd = start.minusHours(hourOffset).toLocalDate().plusDays(1).toLocalDateTime(new LocalTime(hourOffset, 0));
        return event.getLocalEndTime() == null || !event.getLocalEndTime().isAfter(dayEnd);
    }

    public static boolean isMultiDayEvent(int hourOffset, GuideEvent event) {
        return !isStandardEvent(event, hourOffset);
    }

    public static boolean isFirstDay(LocalDate currentDate, GuideEvent event) {
        return event.getLocalStartTime().toLocalDate().equals(currentDate);
    }

    /**
     * The end falls in the schedule day of currentDate, which runs to hourOffset the next day.
     */
    public static boolean isEndDay(LocalDate currentDate, int hourOffset, GuideEvent event) {
        return event.getLocalEndTime() != null && event.getLocalEndTime().minusHours(hourOffset).toLocalDate().equals(currentDate);
    }

    public static String getDateString(Context context, LocalDate date, LocalDate currentDate) {
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH;
        if (date.getYear() != currentDate.getYear()) {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(context, date.toDate().getTime(), flags);
    }

    public static String getDateString(Context context, LocalDateTime date, LocalDate currentDate) {
        return getDateString(context, date.toLocalDate(), currentDate);
    }

    /**
     * The time alone on currentDate, else the date and the time.
     */
    public static String getDateTimeString(Context context, LocalDateTime dateTime, LocalDate currentDate) {
        if (dateTime.toLocalDate().equals(currentDate)) {
            return getTimeString(dateTime);
        }
        return getDateTimeStringWithDate(context, dateTime, currentDate);
    }

    public static String getDateTimeStringWithDate(Context context, LocalDateTime dateTime, LocalDate currentDate) {
        return getDateString(context, dateTime, currentDate) + " " + getTimeString(dateTime);
    }

    private static String getTimeString(LocalDateTime dateTime) {
        return dateTime.toLocalTime().toString(is24HourFormat ? "HH:mm" : "h:mm a");
    }

    /**
     * The alarm time of an event in the user's schedule, empty for an event not in it.
     */
    public static String getAlarmText(long eventId, MyScheduleItemDao dao, Context context) {
        MyScheduleItem item = dao.load(eventId);
        if (item == null || Boolean.TRUE.equals(item.getHidden())) {
            return "";
        }
        LocalDateTime alarm = new AlarmUpdater(context, item.getGuideId()).getAlarmTime(eventId);
        return alarm == null ? "" : Util.getTimeString(alarm.toLocalTime());
    }

    public static boolean isAddedToMySchedule(Context context, long eventId) {
        MyScheduleItem item = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().load(eventId);
        return item != null && !Boolean.TRUE.equals(item.getHidden());
    }

    public static Set<Long> getMyScheduleItemEventIds(MyScheduleItemDao dao, int guideId) {
        Set<Long> ids = new HashSet<Long>();
        for (MyScheduleItem item : EventsForDateQuery.getMyScheduleItems(dao, guideId)) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * The colours of the event's tracks, in track order.
     */
    public static List<Integer> getTrackColors(GuideEvent event, GuideTrackDao trackDao) {
        List<Integer> colors = new ArrayList<Integer>();
        Cursor cursor = trackDao.getDatabase().rawQuery("select T.color from guidebook_scheduletrack as T, "
                + "guidebook_event_scheduletrack as ET where ET.event_id = ? and ET.schedule_id = T.id order by T.id",
                new String[]{String.valueOf(event.getId())});
        try {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    colors.add(Color.parseColor(cursor.getString(0)));
                }
            }
        } finally {
            cursor.close();
        }
        return colors;
    }

    /**
     * No chosen tracks match every event.
     */
    public static boolean matchesTracks(GuideEvent event, long[] trackIds) {
        if (trackIds.length == 0) {
            return true;
        }
        List<Long> eventTracks = event.getTrackIds();
        for (long trackId : trackIds) {
            if (eventTracks.contains(trackId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The "track" argument: track ids separated by commas.
     */
    public static long[] getTracks(Bundle arguments) {
        String tracks = arguments == null ? null : arguments.getString("track");
        if (TextUtils.isEmpty(tracks)) {
            return new long[0];
        }
        String[] parts = tracks.split(",");
        long[] ids = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Long.parseLong(parts[i].trim());
        }
        return ids;
    }

    /**
     * "scheduleType" "attending" shows only the user's own schedule.
     */
    public static boolean isAttending(Bundle arguments) {
        return arguments != null && "attending".equals(arguments.getString("scheduleType"));
    }

    public static void setLastViewedDate(Context context, LocalDate date, int guideId) {
        context.getSharedPreferences("schedule", Context.MODE_PRIVATE).edit()
                .putString("lastViewedDate" + guideId, date.toString()).commit();
    }

    public static LocalDate getLastViewedDate(Context context, int guideId) {
        String date = context.getSharedPreferences("schedule", Context.MODE_PRIVATE).getString("lastViewedDate" + guideId, null);
        return date == null ? null : LocalDate.parse(date);
    }

    public static boolean isEventHappening(List<LocalDate> dates, DateTimeZone timeZone) {
        if (dates == null || dates.isEmpty()) {
            return false;
        }
        LocalDate today = getToday(timeZone);
        return !today.isBefore(dates.get(0)) && !today.isAfter(dates.get(dates.size() - 1));
    }

    /**
     * The page of today's schedule day, or of the next day with events.
     */
    public static int getNowPosition(List<LocalDate> dates, DateTimeZone timeZone) {
        LocalDate today = getToday(timeZone);
        if (dates.isEmpty() || today.isAfter(dates.get(dates.size() - 1))) {
            throw new com.sydato.android.controller.Now.AfterEventException();
        }
        if (today.isBefore(dates.get(0))) {
            throw new com.sydato.android.controller.Now.BeforeEventException();
        }
        int position = 0;
        while (dates.get(position).isBefore(today)) {
            position++;
        }
        return position;
    }

    private static LocalDate getToday(DateTimeZone timeZone) {
        return new DateTime(DateTimeUtils.currentTimeMillis(), timeZone).toLocalDateTime().minusHours(HOUR_OFFSET).toLocalDate();
    }
}
