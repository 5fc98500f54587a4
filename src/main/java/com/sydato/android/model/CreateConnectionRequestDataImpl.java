package com.sydato.android.model;

import android.text.TextUtils;

import com.sydato.android.Card;
import com.sydato.android.Connection;

import java.util.ArrayList;
import java.util.List;

/**
 * What a create or accept call sends: the connection's id and timestamp, the shared card ids
 * joined by commas, and the guide id and greeting of its request info.
 */
public class CreateConnectionRequestDataImpl implements CreateConnectionRequestData {

    private final Connection connection;
    private final List<Card> sharedCards;

    public CreateConnectionRequestDataImpl(Connection connection, List<Card> sharedCards) {
        this.connection = connection;
        this.sharedCards = sharedCards;
    }

    @Override
    public long getModified() {
        return connection.getTimestamp();
    }

    @Override
    public String getConnectionId() {
        return connection.getId();
    }

    @Override
    public String getCardIdString() {
        List<String> ids = new ArrayList<String>();
        for (Card card : sharedCards) {
            ids.add(card.getId());
        }
        return TextUtils.join(",", ids);
    }

    @Override
    public int getGuideId() {
        return RequestInfo.parse(connection.getRequestInfo()).getGuideId();
    }

    @Override
    public String getGreeting() {
        return RequestInfo.parse(connection.getRequestInfo()).getGreeting();
    }
}
