package com.sydato.android.appguidedatabase;

import android.database.sqlite.SQLiteDatabase;

/**
 * Master of DAO (schema version 1) for a guide's own app data, kept in the bundle's app_guide.db.
 */
public class DaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        GuidePhotoDao.createTable(db, ifNotExists);
    }

}
