package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.model.SmartObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's session token (gbst), or null when signed out. Kept in preferences.
 */
public class SessionState {

    private static final String PREFERENCES = "session";
    private static final String KEY = "gbst";

    private static SessionState instance;

    private final Context context;
    private final List<SmartObserver<String>> observers = new ArrayList<SmartObserver<String>>();

    private SessionState(Context context) {
        this.context = context;
    }

    public static synchronized SessionState getInstance(Context context) {
        // One per application context (a test starts a new application each time).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SessionState(context.getApplicationContext());
        }
        return instance;
    }

    public String getData() {
        return getPreferences().getString(KEY, null);
    }

    public boolean isUserLoggedIn() {
        return getData() != null;
    }

    public void setData(String gbst) {
        getPreferences().edit().putString(KEY, gbst).commit();
        for (SmartObserver<String> observer : observers) {
            observer.update(gbst);
        }
    }

    /**
     * The observer is told the new token each time it is set.
     */
    public void addObserver(SmartObserver<String> observer) {
        observers.add(observer);
    }

    public void deleteObserver(SmartObserver<String> observer) {
        observers.remove(observer);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
