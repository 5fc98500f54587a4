/*
 * A server answer carrying one ConnectionSync in data, read through getData.
 */
package com.sydato.android.model;

public class ConnectionSyncResponse extends ServerResponseImpl {

    private ConnectionSync data;

    public ConnectionSync getData() {
        return data;
    }
}
