/*
 * A mutable pair of a connection and the cards shared on it, for code that fills it with setters
 * and reads it back through getters.
 */
package com.sydato.android.model;

import com.sydato.android.Card;
import com.sydato.android.Connection;

import java.util.List;

public class CreateConnectionData {

    private Connection connection;
    private List<Card> sharedCards;

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public List<Card> getSharedCards() {
        return sharedCards;
    }

    public void setSharedCards(List<Card> sharedCards) {
        this.sharedCards = sharedCards;
    }
}
