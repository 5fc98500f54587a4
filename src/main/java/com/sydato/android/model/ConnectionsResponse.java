package com.sydato.android.model;

import java.util.List;

/**
 * The connections changed since a time, and the server's time of the answer (the next "since").
 */
public class ConnectionsResponse extends ServerResponseImpl {

    private List<ConnectionSync> connections;
    private long serverTime;

    public List<ConnectionSync> getConnections() {
        return connections;
    }

    public long getServerTime() {
        return serverTime;
    }
}
