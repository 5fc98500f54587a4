/*
 * Sets up greenDAO for a guide database. It registers the DAO classes and builds sessions over the
 * open SQLiteDatabase, and each session takes the configs collected here.
 */
package com.sydato.android.guide;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) for the guide database; its tables come pre-built in each
 * bundle's guide.db, so it creates none.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registering a DAO class builds its DaoConfig. DaoSession looks up each config by class
        // and clones it, so every DAO that DaoSession uses must be registered here.
        registerDaoClass(GuideEventDao.class);
        registerDaoClass(GuideMenuItemDao.class);
        registerDaoClass(GuideLocationDao.class);
        registerDaoClass(GuideRegionDao.class);
        registerDaoClass(GuideMapDao.class);
        registerDaoClass(GuidePoiCategoryDao.class);
        registerDaoClass(GuidePoiLocationDao.class);
        registerDaoClass(GuideEventLocationDao.class);
        registerDaoClass(GuideTrackDao.class);
    }

    public DaoSession newSession() {
        // With the Session scope, a row loaded twice in one session comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
