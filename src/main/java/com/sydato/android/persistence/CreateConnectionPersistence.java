package com.sydato.android.persistence;

import com.sydato.android.Card;
import com.sydato.android.Connection;
import com.sydato.android.ConnectionDao;
import com.sydato.android.DaoSession;
import com.sydato.android.model.CreateConnectionRequestDataImpl;

import java.util.List;

/**
 * Local side of CreateConnectionRequest: the new connection is stored at once, marked pending with
 * the cards it shares, until the server answers.
 */
public class CreateConnectionPersistence {

    public static final String PENDING = "create";

    private final GuidebookDatabase db;
    private final ConnectionState state;

    public CreateConnectionPersistence(GuidebookDatabase db, ConnectionState state) {
        this.db = db;
        this.state = state;
    }

    public void begin(Connection connection, List<Card> sharedCards) {
        connection.setPending(PENDING);
        connection.setSharedCardIds(new CreateConnectionRequestDataImpl(connection, sharedCards).getCardIdString());
        db.newAppSession().getConnectionDao().insertOrReplace(connection);
        state.changed();
    }

    /**
     * The server's connection and cards replace the local ones.
     */
    public void success(Connection connection, List<Card> sharedCards, List<Card> cards) {
        DaoSession session = db.newAppSession();
        session.getConnectionDao().insertOrReplace(connection);
        session.getCardDao().insertOrReplaceInTx(cards);
        state.changed();
    }

    public void error(Connection connection, List<Card> sharedCards) {
        ConnectionDao dao = db.newAppSession().getConnectionDao();
        dao.delete(connection);
        state.changed();
    }
}
