/*
 * Finds every connection with a Pending marker and rebuilds the matching request. A create gets
 * its shared cards reloaded from the comma-separated id list, an edit gets just the connection,
 * and a delete is built by DeleteConnectionRequest.make. One database, session, ConnectionState
 * and ConnectionApi are shared by all create and edit requests queued in one pass. Unknown markers
 * are skipped.
 */
package com.sydato.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.Card;
import com.sydato.android.Connection;
import com.sydato.android.ConnectionDao;
import com.sydato.android.DaoSession;
import com.sydato.android.model.CreateConnectionData;
import com.sydato.android.model.EditConnectionData;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.CreateConnectionPersistence;
import com.sydato.android.persistence.DeleteConnectionPersistence;
import com.sydato.android.persistence.EditConnectionPersistence;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * At start, queues again the connection requests that were pending when the app last stopped.
 */
public class ConnectionRequestRestorer {

    public static void restoreRequests(Context context) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        DaoSession session = db.newAppSession();
        List<Connection> connections = session.getConnectionDao().queryBuilder()
                .where(ConnectionDao.Properties.Pending.isNotNull()).list();

        ConnectionState state = ConnectionState.getInstance(context);
        // The session token is read once and passed to the one ConnectionApi used by create and
        // edit requests; delete requests are built from the context instead.
        ConnectionApi api = new ConnectionApiImpl(ApiUtil.newApi(context), SessionState.getInstance(context).getData());
        for (Connection connection : connections) {
            String pending = connection.getPending();
            if (CreateConnectionPersistence.PENDING.equals(pending)) {
                CreateConnectionData data = new CreateConnectionData();
                data.setConnection(connection);
                data.setSharedCards(loadCards(session, connection.getSharedCardIds()));
                RequestQueue.getInstance().queue(new CreateConnectionRequest(data, api, new CreateConnectionPersistence(db, state)));
            } else if (EditConnectionPersistence.PENDING.equals(pending)) {
                EditConnectionData data = new EditConnectionData();
                data.setConnection(connection);
                RequestQueue.getInstance().queue(new EditConnectionRequest(data, api, new EditConnectionPersistence(db, state)));
            } else if (DeleteConnectionPersistence.PENDING.equals(pending)) {
                RequestQueue.getInstance().queue(DeleteConnectionRequest.make(connection, context));
            }
        }
    }

    private static List<Card> loadCards(DaoSession session, String ids) {
        List<Card> cards = new ArrayList<Card>();
        // TextUtils.split turns "a,b" into two ids and an empty string into no ids, so a
        // connection with no shared cards gets an empty list.
        for (String id : TextUtils.split(ids, ",")) {
            // load returns null for an id with no card row, and that null is added as is.
            cards.add(session.getCardDao().load(id));
        }
        return cards;
    }
}
