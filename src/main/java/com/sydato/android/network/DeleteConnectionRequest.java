/*
 * Deletes a connection through ConnectionApi. make assembles the API client, session token and
 * persistence from a Context. execute calls deleteConnection and maps Error.Network to retry and
 * Error.Unrecoverable to error. The lifecycle callbacks record pending, success or error state for
 * the same DeleteConnectionData.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.Connection;
import com.sydato.android.model.DeleteConnectionData;
import com.sydato.android.model.Error;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.DeleteConnectionPersistence;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

@SuppressWarnings("UnusedDeclaration")
public class DeleteConnectionRequest implements Request<ServerResponseImpl, Error> {
    private final DeleteConnectionData data;
    private final ConnectionApi api;
    private final DeleteConnectionPersistence persistence;

    public DeleteConnectionRequest(DeleteConnectionData data, ConnectionApi api, DeleteConnectionPersistence persistence) {
        this.data = data;
        this.api = api;
        this.persistence = persistence;
    }

    public static DeleteConnectionRequest make(Connection connection, Context context) {
        AccountApi api = ApiUtil.newApi(context);

        // The token is read once here, so later session changes do not reach this request.
        String gbst = SessionState.getInstance(context).getData();

        ConnectionState connectionState = ConnectionState.getInstance(context);
        GuidebookDatabase db = new GuidebookDatabase(context);

        DeleteConnectionData data = new DeleteConnectionData();
        // This mutates the caller's connection by setting its timestamp to now. ConnectionApiImpl
        // sends that timestamp as the modified value.
        connection.setTimestamp(System.currentTimeMillis());
        data.setConnection(connection);

        ConnectionApiImpl connectionApi = new ConnectionApiImpl(api, gbst);
        DeleteConnectionPersistence persistence = new DeleteConnectionPersistence(db, connectionState);

        return new DeleteConnectionRequest(data, connectionApi, persistence);
    }

    @Override
    public Response<ServerResponseImpl, Error> execute() {
        try {
            // ConnectionApiImpl's deleteConnection throws only these two Error kinds, so no
            // AlreadyExists case is handled.
            return Response.success(this.api.deleteConnection(this.data));
        } catch (Error.Network e) {
            return Response.retry();
        } catch (Error.Unrecoverable e) {
            return Response.error(e);
        }
    }

    @Override
    public void onPreExecute() {
        // Marks the deletion as pending locally before the server call.
        this.persistence.pending(this.data);
    }

    @Override
    public void onSuccess(ServerResponseImpl data) {
        // The server response is ignored, and success is recorded for the request's own data.
        this.persistence.success(this.data);
    }

    @Override
    public void onError(Error error) {
        this.persistence.error(this.data);
    }
}
