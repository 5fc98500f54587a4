package com.sydato.android.persistence;

/**
 * A finished session: its id, when it started and how long it lasted, both in ms.
 */
public class TrackedSession {

    private final String uuid;
    private final long startTime;
    private final long sessionLength;

    public TrackedSession(String uuid, long startTime, long sessionLength) {
        this.uuid = uuid;
        this.startTime = startTime;
        this.sessionLength = sessionLength;
    }

    public String getUuid() {
        return uuid;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getSessionLength() {
        return sessionLength;
    }
}
