package com.sydato.android.model;

import com.sydato.android.Card;
import com.sydato.android.Connection;

import java.util.List;

/**
 * A connection as the server has it, with the cards shared on it.
 */
public class ConnectionSync {

    private Connection connection;
    private List<Card> cards;
    private String userId;
    private boolean deleted;

    public Connection getConnection() {
        return connection;
    }

    public List<Card> getCards() {
        return cards;
    }

    /**
     * The other user's id, the key of the connection row.
     */
    public String getUserId() {
        return userId;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
