/*
 * Runs a create-or-accept of a connection through ConnectionApi and mirrors its progress into
 * CreateConnectionPersistence. onPreExecute records the begin state. execute picks the server call
 * and turns the Error types into retry, success or error responses. onSuccess or onError then
 * settles the stored state.
 */
package com.sydato.android.network;

import com.sydato.android.model.ConnectionSync;
import com.sydato.android.model.CreateConnectionData;
import com.sydato.android.model.CreateConnectionRequestDataImpl;
import com.sydato.android.model.Error;
import com.sydato.android.model.RequestInfo;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.CreateConnectionPersistence;

@SuppressWarnings("UnusedDeclaration")
public class CreateConnectionRequest implements Request<ConnectionSync, Error> {
    private final CreateConnectionData data;
    private final ConnectionApi api;
    private final CreateConnectionPersistence persistence;

    public CreateConnectionRequest(CreateConnectionData data, ConnectionApi api, CreateConnectionPersistence persistence) {
        this.data = data;
        this.api = api;
        this.persistence = persistence;
    }

    @Override
    public Response<ConnectionSync, Error> execute() {
        try {
            // A request info with no guide id is sent as an accept. One with a guide id is sent as
            // a create, which also carries that guide id.
            RequestInfo requestInfo = RequestInfo.parse(this.data.getConnection().getRequestInfo());
            if (requestInfo.getGuideId() == null) {
                return Response.success(this.api.acceptConnection(new CreateConnectionRequestDataImpl(this.data.getConnection(), this.data.getSharedCards())));
            } else {
                return Response.success(this.api.createConnection(new CreateConnectionRequestDataImpl(this.data.getConnection(), this.data.getSharedCards())));
            }
        } catch (Error.Network e) {
            return Response.retry();
        } catch (Error.AlreadyExists e) {
            // A duplicate counts as success. The server's existing sync is returned so that
            // onSuccess stores it like a fresh result.
            return Response.success(e.getSync());
        } catch (Error.Unrecoverable e) {
            return Response.error(e);
        }
    }

    @Override
    public void onPreExecute() {
        this.persistence.begin(this.data.getConnection(), this.data.getSharedCards());
    }

    @Override
    public void onSuccess(ConnectionSync data) {
        // The parameter data is the returned sync, so the connection and cards are the server's.
        // The shared cards come from the request's own data through this.data.
        this.persistence.success(data.getConnection(), this.data.getSharedCards(), data.getCards());
    }

    @Override
    public void onError(Error error) {
        this.persistence.error(this.data.getConnection(), this.data.getSharedCards());
    }
}
