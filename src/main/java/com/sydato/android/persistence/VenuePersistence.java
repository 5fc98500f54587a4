package com.sydato.android.persistence;

import com.sydato.android.guide.DaoSession;

/**
 * A guide's venue in its guide database.
 */
public class VenuePersistence {

    private final DaoSession session;

    public VenuePersistence(DaoSession session) {
        this.session = session;
    }
}
