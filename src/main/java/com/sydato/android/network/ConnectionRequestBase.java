package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.ConnectionDao;
import com.sydato.android.DaoSession;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

/**
 * What a connection request needs: the account API with the session token, the app database and
 * the connection state to tell of changes.
 */
public abstract class ConnectionRequestBase<T> implements Request<T, ErrorResponse> {

    protected final AccountApi api;
    protected final String gbst;
    protected final DaoSession session;
    protected final ConnectionDao dao;
    protected final ConnectionState state;

    protected ConnectionRequestBase(Context context) {
        api = ApiUtil.newApi(context);
        gbst = SessionState.getInstance(context).getData();
        session = new GuidebookDatabase(context).newAppSession();
        dao = session.getConnectionDao();
        state = ConnectionState.getInstance(context);
    }
}
