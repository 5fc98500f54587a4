/*
 * Holds everything one schedule list row displays for an event: its text, alarm, track colours,
 * header, connection count, capacity data and flags. Identity, text, colours and header fields are
 * final. The alarm text, connection count, capacity data and the added, all-day and add-allowed
 * flags stay writable, so a row can be updated after it is built.
 */
package com.sydato.android.model;

import android.text.TextUtils;

import com.sydato.android.app.activity.guide.details.session.EventLimitedData;

import java.util.List;

public class ScheduleRowData {

    public final long eventId;
    public final String eventTitleString;
    public final String descriptionString;
    public String alarmString;
    /**
     * The list is stored as passed in, so the row shares it with whoever built it.
     */
    public final List<Integer> trackColorsList;
    public final String headerTextString;
    public final long headerId;
    /**
     * Holds an empty string when there are no connections, so the count is text rather than a
     * number.
     */
    public String connectionsCount;
    public EventLimitedData eventLimitedData;
    public boolean isAdded;
    public boolean allDay;
    public boolean allowAdd;

    public ScheduleRowData(long eventId, String event, String desc, String alarm,
                           List<Integer> trackColorsList, String headerText, long headerId,
                           String connectionsCount, EventLimitedData eventLimitedData,
                           boolean isAdded, boolean isAllDay, boolean allowAdd) {
        this.eventId = eventId;
        this.eventTitleString = event;
        this.descriptionString = desc;
        this.alarmString = alarm;
        this.trackColorsList = trackColorsList;
        this.headerTextString = headerText;
        this.headerId = headerId;
        this.connectionsCount = connectionsCount;
        this.eventLimitedData = eventLimitedData;
        this.isAdded = isAdded;
        this.allDay = isAllDay;
        this.allowAdd = allowAdd;
    }

    /**
     * Null and "" both count as no alarm, so setting alarmString to either clears the alarm.
     */
    public boolean hasAlarm() {
        return !TextUtils.isEmpty(alarmString);
    }

}
