package com.sydato.android.model;

import com.sydato.android.Card;

import java.util.List;

public class UserProfileResponse extends ServerResponseImpl {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The signed-in user's profile, with the user's cards.
     */
    public static class Data {
        private String id;
        private List<Card> cards;

        public String getId() {
            return id;
        }

        public List<Card> getCards() {
            return cards;
        }
    }
}
