package com.sydato.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.DaoMaster;
import com.sydato.android.DaoSession;

import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The app database (cards, connections). It is opened once by initialize; instances share it.
 */
public class GuidebookDatabase {

    private static final String NAME = "guidebook-app.db";

    private static DaoMaster master;

    public static synchronized void initialize(Context context) {
        OpenHelper helper = new OpenHelper(context.getApplicationContext());
        master = new DaoMaster(helper.getWritableDatabase());
    }

    public GuidebookDatabase(Context context) {
        synchronized (GuidebookDatabase.class) {
            if (master == null) {
                initialize(context);
            }
        }
    }

    /**
     * Sessions have no identity scope, so entities read through one session always show the
     * rows as they are now.
     */
    public DaoSession newAppSession() {
        return master.newSession(IdentityScopeType.None);
    }

    private static class OpenHelper extends DaoMaster.OpenHelper {

        public OpenHelper(Context context) {
            super(context, NAME, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // schema version 1 is the only one
        }
    }
}
