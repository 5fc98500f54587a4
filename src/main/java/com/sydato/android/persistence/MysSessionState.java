package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The MapYourShow sync setup state, kept in preferences: 0 not set up, 1 syncing, 2 ready to sync,
 * other values setting up; and the token of the MapYourShow session set up with the user's
 * credentials.
 */
public class MysSessionState {

    private static final String PREFERENCES = "mys_session";
    private static final String SETUP_STATE = "setupState";
    private static final String TOKEN = "token";

    private final Context context;

    public MysSessionState(Context context) {
        this.context = context;
    }

    /**
     * The key of the message sent when the state changes for the guide.
     */
    public static String makeChangeEventKey(int guideId) {
        return "com.sydato.android.MYS_SESSION_CHANGED." + guideId;
    }

    public int getSetupState() {
        return getPreferences().getInt(SETUP_STATE, 0);
    }

    public void setSetupState(int state) {
        getPreferences().edit().putInt(SETUP_STATE, state).commit();
    }

    public String getToken() {
        return getPreferences().getString(TOKEN, null);
    }

    public void setToken(String token) {
        getPreferences().edit().putString(TOKEN, token).commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
