package com.sydato.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the signed-in user attends each guide, keyed by the guide id as text; kept in
 * preferences. Observers get the whole map on each change.
 */
public class CurrentUserAttendingEvents extends SmartObservable<JSONObject> {

    private static final String PREFERENCES = "attending";
    private static final String KEY = "guides";

    private static CurrentUserAttendingEvents instance;

    private final Context context;
    private final SharedPreferences preferences;

    private CurrentUserAttendingEvents(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        JSONObject attendances;
        try {
            attendances = new JSONObject(preferences.getString(KEY, "{}"));
        } catch (JSONException e) {
            attendances = new JSONObject();
        }
        super.setData(attendances);
    }

    public static synchronized CurrentUserAttendingEvents getInstance(Context context) {
        // One per application context (a test starts a new application each time).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CurrentUserAttendingEvents(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getAttendance(int guideId) {
        return getData().optBoolean(String.valueOf(guideId));
    }

    public void setAttendance(int guideId, boolean attending) {
        try {
            getData().put(String.valueOf(guideId), attending);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save();
    }

    /**
     * Forgets every attendance (on sign-out).
     */
    public void clear() {
        preferences.edit().remove(KEY).commit();
        super.setData(new JSONObject());
    }

    private void save() {
        preferences.edit().putString(KEY, getData().toString()).commit();
        notifyObservers();
    }
}
