/*
 * Declares the four connection calls: create and accept take the same request data and return the
 * sync answer, edit returns the updated Connection, and delete returns a plain server response.
 */
package com.sydato.android.network;

import com.sydato.android.Connection;
import com.sydato.android.model.ConnectionSync;
import com.sydato.android.model.CreateConnectionRequestData;
import com.sydato.android.model.DeleteConnectionData;
import com.sydato.android.model.EditConnectionData;
import com.sydato.android.model.ServerResponseImpl;

/**
 * The connection calls, failing with model.Error: Network (retry), AlreadyExists or Unrecoverable.
 */
public interface ConnectionApi {

    ConnectionSync createConnection(CreateConnectionRequestData info);

    ConnectionSync acceptConnection(CreateConnectionRequestData info);

    Connection editConnection(EditConnectionData data);

    ServerResponseImpl deleteConnection(DeleteConnectionData data);
}
