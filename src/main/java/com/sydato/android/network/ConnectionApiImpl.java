/*
 * Adapts the Retrofit AccountApi calls for creating, accepting, editing and deleting a connection
 * to the ConnectionApi contract, and passes the stored gbst with each call. Each method maps
 * failures onto the Error types. A Retrofit network failure becomes Error.Network. For create and
 * accept only, a server reply of type ALREADY_EXISTS_DATA becomes Error.AlreadyExists, carrying
 * the server's data. Any other runtime failure becomes Error.Unrecoverable. The request classes
 * rely on this mapping to choose between retry, success and error.
 */
package com.sydato.android.network;

import com.sydato.android.Connection;
import com.sydato.android.model.ConnectionSync;
import com.sydato.android.model.CreateConnectionRequestData;
import com.sydato.android.model.DeleteConnectionData;
import com.sydato.android.model.EditConnectionData;
import com.sydato.android.model.Error;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;

import retrofit.RetrofitError;
import retrofit.mime.TypedString;

@SuppressWarnings("UnusedDeclaration")
public class ConnectionApiImpl implements ConnectionApi {
    private final AccountApi api;
    /**
     * Passed unchanged as the gbst argument of every AccountApi call and fixed for the object's
     * lifetime.
     */
    private final String gbst;

    public ConnectionApiImpl(AccountApi api, String gbst) {
        this.api = api;
        this.gbst = gbst;
    }

    @Override
    public ConnectionSync createConnection(CreateConnectionRequestData info) {
        long modified = info.getModified();
        // The string fields are wrapped in TypedString, while the timestamp and guide id are
        // passed as plain values.
        TypedString id = new TypedString(info.getConnectionId());
        TypedString cardId = new TypedString(info.getCardIdString());
        int guideId = info.getGuideId();
        TypedString greeting = new TypedString(info.getGreeting());
        try {
            return api.createConnection(gbst, modified, id, cardId, guideId, greeting).getData();

        } catch (RetrofitError e) {
            // Error.Network is thrown from inside a catch clause, so the RuntimeException clause
            // of the same try does not catch it and it reaches the caller as is.
            if (e.isNetworkError()) {
                throw new Error.Network();
            } else {
                ErrorResponse error = ApiUtil.parseError(e);
                // The cast relies on a parsed error of type ALREADY_EXISTS_DATA being an
                // ErrorAlreadyExistsData. The sync it holds lets the caller treat the duplicate as
                // done.
                if (error.getType() == ErrorResponse.TYPE.ALREADY_EXISTS_DATA) {
                    throw new Error.AlreadyExists(((ErrorResponse.ErrorAlreadyExistsData) error).getData());
                } else {
                    throw new Error.Unrecoverable();
                }
            }
        } catch (RuntimeException e) {
            // RetrofitError is itself a RuntimeException, so its clause must come first. This
            // clause catches everything else, such as a null response being dereferenced by
            // getData().
            throw new Error.Unrecoverable();
        }
    }

    @Override
    public ConnectionSync acceptConnection(CreateConnectionRequestData info) {
        long modified = info.getModified();
        TypedString id = new TypedString(info.getConnectionId());
        TypedString cardId = new TypedString(info.getCardIdString());
        try {
            return api.acceptConnection(gbst, modified, id, cardId).getData();

        } catch (RetrofitError e) {
            if (e.isNetworkError()) {
                throw new Error.Network();
            } else {
                ErrorResponse error = ApiUtil.parseError(e);
                if (error.getType() == ErrorResponse.TYPE.ALREADY_EXISTS_DATA) {
                    throw new Error.AlreadyExists(((ErrorResponse.ErrorAlreadyExistsData) error).getData());
                } else {
                    throw new Error.Unrecoverable();
                }
            }
        } catch (RuntimeException e) {
            throw new Error.Unrecoverable();
        }
    }

    @Override
    public Connection editConnection(EditConnectionData data) {
        // The connection is read before the try, so a failure while reading it propagates
        // unconverted rather than as Error.Unrecoverable.
        Connection connection = data.getConnection();
        String id = connection.getId();
        long modified = connection.getTimestamp();
        // The action string is sent along with the id, gbst and timestamp. deleteConnection passes
        // "delete" in the same position.
        String action = "edit";
        TypedString note = new TypedString(connection.getNote());
        try {
            return api.editConnection(id, gbst, modified, action, note).getData().getConnection();

        } catch (RetrofitError e) {
            if (e.isNetworkError()) {
                throw new Error.Network();
            } else {
                throw new Error.Unrecoverable();
            }
        } catch (RuntimeException e) {
            throw new Error.Unrecoverable();
        }
    }

    @Override
    public ServerResponseImpl deleteConnection(DeleteConnectionData data) {
        try {
            // Unlike editConnection, the connection is read inside the try, so a missing
            // connection surfaces as Error.Unrecoverable.
            String id = data.getConnection().getId();
            long modified = data.getConnection().getTimestamp();
            String action = "delete";

            return api.deleteConnection(id, gbst, modified, action);

        } catch (RetrofitError e) {
            if (e.isNetworkError()) {
                throw new Error.Network();
            } else {
                throw new Error.Unrecoverable();
            }
        } catch (RuntimeException e) {
            throw new Error.Unrecoverable();
        }
    }
}
