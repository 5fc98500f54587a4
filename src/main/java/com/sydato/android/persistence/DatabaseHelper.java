package com.sydato.android.persistence;

import com.sydato.android.Connection;

public class DatabaseHelper {

    /**
     * A server row replaces the local one unless the local one is newer or still waits for its
     * own request to be sent.
     */
    public static boolean shouldUpdate(Connection incoming, Connection current) {
        return current == null || (current.getPending() == null && incoming.getTimestamp() >= current.getTimestamp());
    }
}
