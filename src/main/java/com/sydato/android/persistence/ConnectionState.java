package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.Connection;
import com.sydato.android.model.SmartObservable;
import com.sydato.android.model.SmartObserver;

/**
 * Tells observers that the connections in the app database have changed, and keeps the server
 * time of the last connection sync (the "since" of the next one).
 */
public class ConnectionState extends SmartObservable<Object> {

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

    /**
     * The observer is told at once, so it shows the connections as they are now.
     */
    @Override
    public void addObserver(SmartObserver<Object> observer) {
        super.addObserver(observer);
        observer.update(null);
    }

    public void changed() {
        notifyObservers();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
