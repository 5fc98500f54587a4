package com.sydato.android.guide;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Entity mapped to table guidebook_event. Times are stored as text, "yyyy-MM-dd HH:mm:ss" in the
 * guide's zone; setLocalDates parses them into the local times.
 */
public class GuideEvent {

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    private Long id;
    private String startTime;
    private String endTime;

    private LocalDateTime localStartTime;
    private LocalDateTime localEndTime;

    public GuideEvent() {
    }

    public GuideEvent(Long id, String startTime, String endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public void setLocalDates() {
        localStartTime = TIME_FORMAT.parseLocalDateTime(startTime);
        localEndTime = endTime == null ? null : TIME_FORMAT.parseLocalDateTime(endTime);
    }

    public LocalDateTime getLocalStartTime() {
        return localStartTime;
    }

    public LocalDateTime getLocalEndTime() {
        return localEndTime;
    }
}
