/*
 * Pulls connection changes since the last sync time and applies them to the local connection and
 * card tables. The start time is read when the request is built. On success, every change is
 * applied in one transaction, and only after that transaction returns is the stored sync state
 * advanced to the server's time. Network failures ask for a retry; other failures are parsed into
 * an error that onError ignores.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.CardDao;
import com.sydato.android.ConnectionDao;
import com.sydato.android.model.ConnectionSync;
import com.sydato.android.model.ConnectionsResponse;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.DatabaseHelper;

import java.util.List;

import retrofit.RetrofitError;

public class RefreshConnections extends ConnectionRequestBase<ConnectionsResponse> {

    private final CardDao cardDao;

    private final long since;

    /**
     * Entry point that queues a fresh refresh on the shared request queue, so it picks up the
     * current sync time.
     */
    public static void queue(Context context) {
        RequestQueue queue = RequestQueue.getInstance();
        queue.queue(new RefreshConnections(context));
    }

    @Override
    public Response<ConnectionsResponse, ErrorResponse> execute() {
        Response<ConnectionsResponse, ErrorResponse> response;
        try {
            response = Response.success(api.getConnections(gbst, since));
        } catch (RetrofitError e) {
            response = e.isNetworkError() ? Response.<ConnectionsResponse, ErrorResponse>retry() : Response.<ConnectionsResponse, ErrorResponse>error(ApiUtil.parseError(e));
        }
        return response;
    }

    @Override
    public void onPreExecute() {
        // do nothing for now
    }

    @Override
    public void onSuccess(ConnectionsResponse data) {
        session.runInTx(new Insert(data.getConnections()));
        state.update(data.getServerTime());
    }

    @Override
    public void onError(ErrorResponse response) {
        // do nothing for now
    }

    public RefreshConnections(Context context) {
        // Passes the application context up; the card DAO is read after the super call because it
        // comes from the session.
        super(context.getApplicationContext());
        this.cardDao = session.getCardDao();
        this.since = ConnectionState.getInstance(context).getSince();
    }

    private class Insert implements Runnable {

        private final List<ConnectionSync> syncs;

        @Override
        public void run() {
            for (ConnectionSync sync : syncs) {
                com.sydato.android.Connection current = dao.load(sync.getUserId());
                // A sync that DatabaseHelper rejects against the stored row is skipped entirely,
                // whether it is a delete or an update.
                if (DatabaseHelper.shouldUpdate(sync.getConnection(), current)) {
                    // A deletion removes the connection by user id along with all of that user's
                    // cards. Otherwise, the connection and its cards are inserted or replaced.
                    if (sync.isDeleted()) {
                        dao.queryBuilder().where(ConnectionDao.Properties.Id.eq(sync.getUserId())).buildDelete().executeDeleteWithoutDetachingEntities();
                        cardDao.queryBuilder().where(CardDao.Properties.UserId.eq(sync.getUserId())).buildDelete().executeDeleteWithoutDetachingEntities();
                    } else {
                        dao.insertOrReplace(sync.getConnection());
                        cardDao.insertOrReplaceInTx(sync.getCards());
                    }
                }
            }
        }

        private Insert(List<ConnectionSync> syncs) {
            this.syncs = syncs;
        }

    }

}
