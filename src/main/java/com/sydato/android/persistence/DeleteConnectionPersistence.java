package com.sydato.android.persistence;

import com.sydato.android.Connection;
import com.sydato.android.model.DeleteConnectionData;

/**
 * Local side of DeleteConnectionRequest: the connection is marked deleted (lists leave out
 * state 'deleted') and pending at once; the row goes when the server confirms.
 */
public class DeleteConnectionPersistence {

    public static final String PENDING = "delete";
    public static final String STATE_DELETED = "deleted";

    private final GuidebookDatabase db;
    private final ConnectionState state;

    public DeleteConnectionPersistence(GuidebookDatabase db, ConnectionState state) {
        this.db = db;
        this.state = state;
    }

    public void pending(DeleteConnectionData data) {
        Connection connection = data.getConnection();
        connection.setState(STATE_DELETED);
        connection.setPending(PENDING);
        db.newAppSession().getConnectionDao().insertOrReplace(connection);
        state.changed();
    }

    public void success(DeleteConnectionData data) {
        db.newAppSession().getConnectionDao().delete(data.getConnection());
        state.changed();
    }

    /**
     * A refused delete stays deleted locally, but is not sent again.
     */
    public void error(DeleteConnectionData data) {
        Connection connection = data.getConnection();
        connection.setPending(null);
        db.newAppSession().getConnectionDao().update(connection);
        state.changed();
    }
}
