package com.sydato.android.app.activity.guide.details.session;

/**
 * A session's seat figures: capacity, registered attendees, whether a waitlist is kept and
 * whether adding it needs a signed-in user.
 */
public interface LimitedEvent {
    Integer getMaxCapacity();

    Integer getRegisteredAttendees();

    Boolean getWaitlist();

    Boolean getRequireLogin();
}
