package com.sydato.android.persistence;

import com.sydato.android.Connection;
import com.sydato.android.model.EditConnectionData;

/**
 * Local side of EditConnectionRequest: the edited connection is stored at once, marked pending
 * until the server answers; either answer clears the mark and keeps the local values.
 */
public class EditConnectionPersistence {

    public static final String PENDING = "edit";

    private final GuidebookDatabase db;
    private final ConnectionState state;

    public EditConnectionPersistence(GuidebookDatabase db, ConnectionState state) {
        this.db = db;
        this.state = state;
    }

    public void pending(EditConnectionData data) {
        save(data.getConnection(), PENDING);
    }

    public void success(EditConnectionData data) {
        save(data.getConnection(), null);
    }

    public void error(EditConnectionData data) {
        save(data.getConnection(), null);
    }

    private void save(Connection connection, String pending) {
        connection.setPending(pending);
        db.newAppSession().getConnectionDao().update(connection);
        state.changed();
    }
}
