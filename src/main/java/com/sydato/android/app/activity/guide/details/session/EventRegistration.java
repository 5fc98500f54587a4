package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.app.fragment.ScheduleFragment;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.SessionState;

import retrofit.RetrofitError;

/**
 * The user's registration for limited sessions, kept per event in the "event_registration"
 * preferences and sent to the account server. Adding a limited session registers for a seat while
 * seats are open, else joins its waitlist.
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
        send(context, eventId, REGISTERING, status);
        return status;
    }

    /**
     * Gives up the seat or the waitlist place of a session the user is registered for.
     */
    public void unregister(Context context, long eventId) {
        if (getRegistrationStatus(context, eventId) != NONE) {
            send(context, eventId, UNREGISTERING, NONE);
        }
    }

    /**
     * Pending while the account server is told, then the new status; the one before stays when
     * the server could not be told. Schedule lists and session details show the change.
     */
    private void send(final Context context, final long eventId, int pending, final int status) {
        final int before = getRegistrationStatus(context, eventId);
        setStatus(context, eventId, pending);
        new Task<Boolean>() {
            @Override
            protected Boolean execute() {
                try {
                    ApiUtil.newApi(context).setRegistration(eventId, SessionState.getInstance(context).getData(),
                            status == REGISTERED ? "registered" : status == WAITLISTED ? "waitlisted" : "none");
                    return true;
                } catch (RetrofitError e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute() {
                setStatus(context, eventId, getResult() ? status : before);
                new ScheduleFragment.Refresh().post();
            }
        }.start();
    }

    private static void setStatus(Context context, long eventId, int status) {
        getPreferences(context).edit().putInt(String.valueOf(eventId), status).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("event_registration", Context.MODE_PRIVATE);
    }
}
