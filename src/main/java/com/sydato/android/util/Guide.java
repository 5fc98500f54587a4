/*
 * Wraps a guide's file bundle and its summary, creating the app database tables in the bundle when
 * it is constructed with one. Identity, ordering and toString all come from the summary's product
 * identifier, so two Guides with the same identifier are equal and sort together.
 */
package com.sydato.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.appguidedatabase.DaoMaster;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.migration.GuideProvider;

public class Guide implements Comparable<Guide>, GuideProvider {
    private final GuideBundle bundle;

    /**
     * Both path getters call into the bundle, so they need a non-null bundle.
     */
    public String getAppDatabasePath() {
        return bundle.getFilePath("app_guide.db");
    }

    public Guide(GuideBundle bundle, GuideSummary guideSummary) {
        this.bundle = bundle;
        this.summary = guideSummary;
        // A Guide built without a bundle skips database setup.
        if (bundle != null) {
            createAppDatabase();
        }
    }

    public GuideDatabase getDatabase(Context context) {
        return new GuideDatabase(getDatabasePath(), context);
    }

    public String getDatabasePath() {
        return bundle.getFilePath("guide.db");
    }

    private final GuideSummary summary;

    public String getProductIdentifier() {
        return summary.productIdentifier;
    }

    public int getGuideId() {
        // summary.id is held as text; a non-numeric id makes this throw NumberFormatException.
        return Integer.parseInt(summary.id);
    }

    public String getName() {
        return summary.getName();
    }

    public GuideBundle getBundle() {
        return bundle;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses only the product identifier, which matches compareTo.
        return (object == this) || (object != null && object instanceof Guide && this.getProductIdentifier().equals(((Guide) object).getProductIdentifier()));
    }

    @Override
    public int compareTo(Guide otherGuide) {
        return this.getProductIdentifier().compareTo(otherGuide.getProductIdentifier());
    }

    @Override
    public String toString() {
        return getProductIdentifier();
    }

    private void createAppDatabase() {
        // Opens the app database file, creating it if absent, builds the DaoMaster tables and
        // closes it again before the constructor returns.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getAppDatabasePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
        DaoMaster.createAllTables(db, true);
        db.close();

    }
}
