package com.sydato.android.persistence;

import com.sydato.android.guide.DaoSession;

/**
 * A guide's own record in its guide database.
 */
public class GuidePersistence {

    private final DaoSession session;

    public GuidePersistence(DaoSession session) {
        this.session = session;
    }
}
