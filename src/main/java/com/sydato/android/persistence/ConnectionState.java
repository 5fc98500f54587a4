package com.sydato.android.persistence;

import android.content.Context;

import java.util.Observable;

/**
 * Tells observers that the connections in the app database have changed.
 */
public class ConnectionState extends Observable {

    private static ConnectionState instance;

    public static synchronized ConnectionState getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionState();
        }
        return instance;
    }

    public void changed() {
        setChanged();
        notifyObservers();
    }
}
