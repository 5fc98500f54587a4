package com.sydato.android.persistence;

import com.sydato.android.DaoSession;

/**
 * A guide's sponsors, with what the user has seen of them.
 */
public class SponsorPersistence {

    private final DaoSession appSession;
    private final com.sydato.android.guide.DaoSession guideSession;

    public SponsorPersistence(DaoSession appSession, com.sydato.android.guide.DaoSession guideSession) {
        this.appSession = appSession;
        this.guideSession = guideSession;
    }
}
