package com.sydato.android.model;

import android.content.Context;

/**
 * Chosen rows of a day's schedule to add to or remove from the user's schedule.
 */
public interface MyScheduleData {

    /**
     * Adds the chosen sessions not yet in the schedule, each with its alarm; a limited one is
     * registered for.
     */
    void add(Context context, int guideId);

    /**
     * Removes the chosen sessions that are in the schedule, with their alarms and registrations.
     */
    void remove(Context context, int guideId);

    /**
     * Whether removing gives up a seat of a limited session.
     */
    boolean hasLimited();
}
