package com.sydato.android.persistence;

import com.sydato.android.guide.DaoSession;

/**
 * A guide's options in its guide database.
 */
public class GuideOptionPersistence {

    private final DaoSession session;

    public GuideOptionPersistence(DaoSession session) {
        this.session = session;
    }
}
