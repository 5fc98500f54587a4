/*
 * The server's reply to AccountApi.getMyProfile, holding the signed-in user's profile under data.
 * Data carries the profile fields and the user's cards. UpdateProfileResponse.Data extends it, so
 * an update's reply converts to a CurrentUser the same way.
 */
package com.sydato.android.model;

import com.sydato.android.Card;
import com.sydato.android.CurrentUser;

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
        private String firstName;
        private String lastName;
        private String gender;
        private String avatarUrl;
        private String coverUrl;
        private List<Card> cards;

        public String getId() {
            return id;
        }

        /**
         * The profile as the signed-in user's CurrentUser.
         */
        public CurrentUser toCurrentUser() {
            // Only the scalar fields are copied into a new CurrentUser; the cards stay on Data and
            // are read through getCards.
            CurrentUser user = new CurrentUser();
            user.setId(id);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setGender(gender);
            user.setAvatarUrl(avatarUrl);
            user.setCoverUrl(coverUrl);
            return user;
        }

        public List<Card> getCards() {
            return cards;
        }
    }
}
