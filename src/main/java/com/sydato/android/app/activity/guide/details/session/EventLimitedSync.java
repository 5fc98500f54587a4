package com.sydato.android.app.activity.guide.details.session;

import java.util.List;

/**
 * A session's seats as the server counts them, and the user's connections attending it.
 */
public class EventLimitedSync {

    private long id;
    private Integer maxCapacity;
    private Integer registeredUsers;
    private Boolean waitlist;
    private List<String> connectionsAttendingEvent;

    public long getId() {
        return id;
    }

    public Integer getMaxCapacity() {
        return maxCapacity;
    }

    public Integer getRegisteredUsers() {
        return registeredUsers;
    }

    public Boolean isWaitlist() {
        return waitlist;
    }

    public List<String> getConnectionsAttendingEvent() {
        return connectionsAttendingEvent;
    }
}
