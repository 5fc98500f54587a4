/*
 * Holds one row of guidebook_event. Its times are kept as the stored text. setLocalDates parses
 * that text into LocalDateTime values. getTrackIds queries the join table directly through the
 * database of the attached session. Until __setDaoSession and setLocalDates have run, getTrackIds
 * and the local-time getters cannot give results.
 */
package com.sydato.android.guide;

import android.database.Cursor;

import com.sydato.android.app.activity.guide.details.session.LimitedEvent;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Entity mapped to table guidebook_event. Times are stored as text, "yyyy-MM-dd HH:mm:ss" in the
 * guide's zone; setLocalDates parses them into the local times.
 */
public class GuideEvent implements LimitedEvent {

    /**
     * Joda formatters are immutable, so all events share one instance. The pattern carries no zone
     * or offset, and HH runs from 00 to 23, so a stored 13:05:00 becomes a LocalDateTime at 13:05.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    private Long id;
    private Integer guideId;
    private String name;
    private String description;
    private String startTime;
    private String endTime;
    private Integer rank;
    /**
     * allDay and addToSchedule may be null here, but their getters report null as false.
     */
    private Boolean allDay;
    private Boolean addToSchedule;
    private Boolean requireLogin;
    private Integer maxCapacity;
    private Integer registeredAttendees;
    private Boolean waitlist;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Both are null until setLocalDates runs. They are not updated when setStartTime or setEndTime
     * changes the text, so call setLocalDates again after such a change.
     */
    private LocalDateTime localStartTime;
    private LocalDateTime localEndTime;

    public GuideEvent() {
    }

    public GuideEvent(Long id, Integer guideId, String name, String description, String startTime, String endTime,
                      Integer rank, Boolean allDay, Boolean addToSchedule, Boolean requireLogin,
                      Integer maxCapacity, Integer registeredAttendees, Boolean waitlist) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.rank = rank;
        this.allDay = allDay;
        this.addToSchedule = addToSchedule;
        this.requireLogin = requireLogin;
        this.maxCapacity = maxCapacity;
        this.registeredAttendees = registeredAttendees;
        this.waitlist = waitlist;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Null counts as false, so a row with no value reads as a timed event.
     */
    public boolean getAllDay() {
        return allDay != null && allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * Null counts as false, just as in getAllDay.
     */
    public boolean getAddToSchedule() {
        return addToSchedule != null && addToSchedule;
    }

    public void setAddToSchedule(Boolean addToSchedule) {
        this.addToSchedule = addToSchedule;
    }

    /**
     * Unlike getAllDay, this returns the Boolean as stored, so callers must handle null.
     */
    public Boolean getRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(Boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public Integer getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(Integer maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public Integer getRegisteredAttendees() {
        return registeredAttendees;
    }

    public void setRegisteredAttendees(Integer registeredAttendees) {
        this.registeredAttendees = registeredAttendees;
    }

    public Boolean getWaitlist() {
        return waitlist;
    }

    public void setWaitlist(Boolean waitlist) {
        this.waitlist = waitlist;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * The ids of the schedule tracks the event is on (guidebook_event_scheduletrack).
     */
    public List<Long> getTrackIds() {
        // The session must already be set through __setDaoSession, since its database runs the
        // query. When no rows match, the list is empty, and the ids come in the order SQLite
        // returns them.
        List<Long> ids = new ArrayList<Long>();
        Cursor cursor = daoSession.getDatabase().rawQuery(
                "select schedule_id from guidebook_event_scheduletrack where event_id = ?", new String[]{String.valueOf(id)});
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * startTime is parsed without a null check, while a null endTime leaves localEndTime null.
     * Text that does not match the pattern makes Joda throw IllegalArgumentException.
     */
    public void setLocalDates() {
        localStartTime = TIME_FORMAT.parseLocalDateTime(startTime);
        localEndTime = endTime == null ? null : TIME_FORMAT.parseLocalDateTime(endTime);
    }

    /**
     * Returns null until setLocalDates has run.
     */
    public LocalDateTime getLocalStartTime() {
        return localStartTime;
    }

    public LocalDateTime getLocalEndTime() {
        return localEndTime;
    }
}
