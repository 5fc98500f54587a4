package com.sydato.android.persistence;

import com.sydato.android.DaoSession;

/**
 * The user's messages in the app database.
 */
public class InboxPersistence {

    private final DaoSession session;

    public InboxPersistence(DaoSession session) {
        this.session = session;
    }
}
