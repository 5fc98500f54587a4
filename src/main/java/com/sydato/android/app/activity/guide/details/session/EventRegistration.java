package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's registration for limited sessions, kept per event in the "event_registration"
 * preferences. Adding a limited session registers for a seat while seats are open, else joins
 * its waitlist.
 */
public class EventRegistration {

    public static final int NONE = 0;
    public static final int REGISTERING = 1;
    public static final int REGISTERED = 2;
    public static final int WAITLISTED = 3;
    public static final int UNREGISTERING = 4;

    public int getRegistrationStatus(Context context, long eventId) {
        return getPreferences(context).getInt(String.valueOf(eventId), NONE);
    }

    public int register(Context context, long eventId, EventLimitedData data) {
        int status = new EventStatusViewModel(data).isOpenRegistration() ? REGISTERED : WAITLISTED;
        getPreferences(context).edit().putInt(String.valueOf(eventId), status).commit();
        return status;
    }

    public void unregister(Context context, long eventId) {
        getPreferences(context).edit().remove(String.valueOf(eventId)).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("event_registration", Context.MODE_PRIVATE);
    }
}
