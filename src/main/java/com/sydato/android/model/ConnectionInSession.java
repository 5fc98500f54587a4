package com.sydato.android.model;

import java.io.Serializable;

/**
 * A connection attending a session, handed to the attending connections screen as a list under
 * KEY.
 */
public class ConnectionInSession implements Serializable {

    public static final String KEY = "connectionsInSession";

    private final String userId;

    public ConnectionInSession(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
