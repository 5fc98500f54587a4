package com.sydato.android.persistence.migration;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Marks the install as moved to the sync database, once. No data of an earlier version is known
 * to this code, so none is moved.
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
