package com.sydato.android.persistence;

import com.sydato.android.DaoSession;

/**
 * The signed-in user's records in the app database.
 */
public class UserPersistence {

    private final DaoSession session;

    public UserPersistence(DaoSession session) {
        this.session = session;
    }
}
