package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sydato.android.CurrentUser;
import com.sydato.android.model.SmartObservable;

/**
 * The signed-in user's profile, or null when signed out. Kept in preferences; each change (set or
 * notified) is saved before observers hear of it.
 */
public class CurrentUserState extends SmartObservable<CurrentUser> {

    private static final String PREFERENCES = "current_user";
    private static final String KEY = "user";

    private static CurrentUserState instance;

    private final Context context;
    private final SharedPreferences preferences;

    private CurrentUserState(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY, null);
        super.setData(json == null ? null : new Gson().fromJson(json, CurrentUser.class));
    }

    public static synchronized CurrentUserState getInstance(Context context) {
        // One per application context (a test starts a new application each time).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CurrentUserState(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The signed-in user's id, or null when signed out.
     */
    public static String getUserId(Context context) {
        CurrentUser user = getInstance(context).getData();
        return user == null ? null : user.getId();
    }

    @Override
    public void notifyObservers() {
        CurrentUser user = getData();
        preferences.edit().putString(KEY, user == null ? null : new Gson().toJson(user)).commit();
        super.notifyObservers();
    }
}
