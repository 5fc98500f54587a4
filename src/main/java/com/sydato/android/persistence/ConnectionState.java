package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.Connection;

import java.util.Observable;

/**
 * Tells observers that the connections in the app database have changed, and keeps the server
 * time of the last connection sync (the "since" of the next one).
 */
public class ConnectionState extends Observable {

    private static final String PREFERENCES = "connections";
    private static final String KEY_SINCE = "since";

    private static ConnectionState instance;

    private final Context context;

    private ConnectionState(Context context) {
        this.context = context;
    }

    public static synchronized ConnectionState getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionState(context.getApplicationContext());
        }
        return instance;
    }

    public Connection getConnection(String userId) {
        return new GuidebookDatabase(context).newAppSession().getConnectionDao().load(userId);
    }

    public long getSince() {
        return getPreferences().getLong(KEY_SINCE, 0);
    }

    /**
     * Records the server time of a sync just applied and tells the observers.
     */
    public void update(long serverTime) {
        getPreferences().edit().putLong(KEY_SINCE, serverTime).commit();
        changed();
    }

    public void changed() {
        setChanged();
        notifyObservers();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
