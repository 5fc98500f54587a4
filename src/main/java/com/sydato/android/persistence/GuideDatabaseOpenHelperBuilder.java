package com.sydato.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Builds the open helper of a guide.db at a given path. The database comes complete in the
 * bundle, so the helper creates and upgrades nothing.
 */
public class GuideDatabaseOpenHelperBuilder {

    private static final int VERSION = 1;

    private Context context;
    private String location;

    public GuideDatabaseOpenHelperBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public GuideDatabaseOpenHelperBuilder setLocation(String location) {
        this.location = location;
        return this;
    }

    public SQLiteOpenHelper build() {
        return new SQLiteOpenHelper(context, location, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
