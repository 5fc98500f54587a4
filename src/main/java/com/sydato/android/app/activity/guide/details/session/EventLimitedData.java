/*
 * Copies a LimitedEvent's seat figures into plain fields when built, turning nulls into defaults,
 * so later checks such as EventStatusViewModel's never meet null.
 */
package com.sydato.android.app.activity.guide.details.session;

/**
 * A session's seat figures read once: it is limited when it has a positive capacity.
 */
public class EventLimitedData {

    private final int maxCapacity;
    private final int registeredAttendees;
    private final boolean waitlist;
    private final boolean requireLogin;

    public EventLimitedData(LimitedEvent event) {
        // A missing capacity becomes -1, so getIsLimited is false for it, just as it is for 0.
        this.maxCapacity = event.getMaxCapacity() == null ? -1 : event.getMaxCapacity();
        this.registeredAttendees = event.getRegisteredAttendees() == null ? 0 : event.getRegisteredAttendees();
        this.waitlist = Boolean.TRUE.equals(event.getWaitlist());
        this.requireLogin = Boolean.TRUE.equals(event.getRequireLogin());
    }

    public boolean getIsLimited() {
        return maxCapacity > 0;
    }

    public boolean getIsRequireLogin() {
        return requireLogin;
    }

    public boolean getIsWaitlist() {
        return waitlist;
    }

    public int getOpenSpaces() {
        // Never negative: capacity 10 with 12 registered gives max(0, -2) = 0. A session that is
        // not limited also reports 0.
        return getIsLimited() ? Math.max(0, maxCapacity - registeredAttendees) : 0;
    }
}
