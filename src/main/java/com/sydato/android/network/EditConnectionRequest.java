/*
 * Sends an edited connection note through ConnectionApi. execute returns retry on Error.Network
 * and error on Error.Unrecoverable. The persistence records pending before the call and success or
 * error after it.
 */
package com.sydato.android.network;

import com.sydato.android.Connection;
import com.sydato.android.model.EditConnectionData;
import com.sydato.android.model.Error;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.EditConnectionPersistence;

@SuppressWarnings("UnusedDeclaration")
public class EditConnectionRequest implements Request<Connection, Error> {
    private final EditConnectionData data;
    private final ConnectionApi api;
    private final EditConnectionPersistence persistence;

    public EditConnectionRequest(EditConnectionData data, ConnectionApi api, EditConnectionPersistence persistence) {
        this.data = data;
        this.api = api;
        this.persistence = persistence;
    }

    @Override
    public Response<Connection, Error> execute() {
        try {
            // ConnectionApiImpl's editConnection never throws Error.AlreadyExists, so these two
            // cases cover its failures.
            return Response.success(this.api.editConnection(data));
        } catch (Error.Network e) {
            return Response.retry();
        } catch (Error.Unrecoverable e) {
            return Response.error(e);
        }
    }

    @Override
    public void onPreExecute() {
        this.persistence.pending(this.data);
    }

    @Override
    public void onSuccess(Connection data) {
        // The connection returned by the server is not stored, and success is recorded for the
        // request's own data.
        this.persistence.success(this.data);
    }

    @Override
    public void onError(Error error) {
        this.persistence.error(this.data);
    }
}
