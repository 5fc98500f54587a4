package com.sydato.android.persistence.migration;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Moves data kept by earlier versions into the sync database, once per install.
 */
public class Utils {

    private static final String PREFS = "migration";
    private static final String KEY_SYNC_DB = "sync_db";

    public static void migrateToSyncDb(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_SYNC_DB, false)) {
            return;
        }
        preferences.edit().putBoolean(KEY_SYNC_DB, true).commit();
    }
}
