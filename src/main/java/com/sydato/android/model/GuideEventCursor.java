/*
 * Copies one guidebook_event row of a cursor into a GuideEvent. The constructor moves the cursor
 * to the given position, reads each column by name through the four helpers, and then derives
 * local times. The helpers turn SQL NULL into a Java null rather than 0 or false. A column missing
 * from the cursor makes getColumnIndexOrThrow throw IllegalArgumentException.
 */
package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.guide.GuideEvent;

/**
 * The guidebook_event row at one position of a cursor, read at once, with its local times set.
 */
public class GuideEventCursor extends GuideEvent {

    public GuideEventCursor(Cursor cursor, int position) {
        // This moves the caller's cursor, and the cursor stays at this position afterwards.
        cursor.moveToPosition(position);
        setId(getLong(cursor, "id"));
        setGuideId(getInt(cursor, "guideId"));
        setName(getString(cursor, "name"));
        setDescription(getString(cursor, "description"));
        setStartTime(getString(cursor, "startTime"));
        setEndTime(getString(cursor, "endTime"));
        setRank(getInt(cursor, "rank"));
        setAllDay(getBoolean(cursor, "allDay"));
        setAddToSchedule(getBoolean(cursor, "addToSchedule"));
        setRequireLogin(getBoolean(cursor, "requireLogin"));
        setMaxCapacity(getInt(cursor, "maxCapacity"));
        setRegisteredAttendees(getInt(cursor, "registeredAttendees"));
        setWaitlist(getBoolean(cursor, "waitlist"));
        // Called last, once the start time, end time and all-day flag are set.
        setLocalDates();
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static Integer getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    private static Boolean getBoolean(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        // Any non-zero integer reads as true; for example, 2 gives true and 0 gives false.
        return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
    }
}
