/*
 * Values a connection request sends; CreateConnectionRequestDataImpl derives them from a
 * connection.
 */
package com.sydato.android.model;

public interface CreateConnectionRequestData {

    long getModified();

    String getConnectionId();

    String getCardIdString();

    int getGuideId();

    String getGreeting();
}
