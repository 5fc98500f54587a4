/*
 * Holds the single connection that a delete operation refers to, set and read through its one
 * accessor pair.
 */
package com.sydato.android.model;

import com.sydato.android.Connection;

public class DeleteConnectionData {

    private Connection connection;

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }
}
