/*
 * Loads the theme settings of one guide. The constructor opens the guide bundle's guide.db and
 * scans every row of guidebook_options for the key theme-title-logo, matched without regard to
 * case. It keeps that row's value as the title image name, then closes the cursor and the
 * database. getTitleImage builds a drawable from the bundle bitmap of that name on its first call
 * and caches it.
 */
package com.sydato.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;

public class Theme {

    private final GuideBundle guideBundle;
    private String productIdentifier;
    private int id;
    private String titleImageName;
    private Drawable titleImage;

    public Theme(Context context, String productIdentifier) {
        this.guideBundle = GuideBundleFactory.get(productIdentifier, context);

        this.productIdentifier = productIdentifier;

        SQLiteDatabase sql = SQLiteDatabase.openDatabase(this.guideBundle.getFilePath("guide.db"), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor c = sql.query( "guidebook_options", new String[] {"key", "value"}, null, new String[] {}, null, null,null);
        // The cursor is placed on the first row so the do-while below reads that row before it
        // advances. The getCount check keeps an empty table from being read.
        c.moveToFirst();

        int keyColumnIndex = c.getColumnIndex("key");
        int valueColumnIndex = c.getColumnIndex("value");
        if (c.getCount() > 0) {
            do {

                // getColumnIndex returns -1 when the column is missing, and then no row is
                // checked. If the key appears more than once, the last matching row wins.
                if (keyColumnIndex != -1) {
                    if (c.getString(keyColumnIndex).equalsIgnoreCase("theme-title-logo")) {
                        titleImageName = c.getString(valueColumnIndex);
                    }
                }

            } while (c.moveToNext());

        }
        c.close();
        sql.close();

        Log.d("Guidebook", "guide title image: " + titleImageName);
    }

    public String getTitleImageName() {
        return titleImageName;
    }

    public Drawable getTitleImage(Context context) {
        // Builds the drawable only if a name was found and nothing is cached yet. Later calls
        // return the cached drawable and ignore the context they are given.
        if (titleImage == null && titleImageName != null) {
            Bitmap bitmap = this.guideBundle.getBitmap(titleImageName);
            // Marking the bitmap as low density (120 dpi) makes the BitmapDrawable scale it up on
            // denser screens instead of drawing it at raw pixel size.
            bitmap.setDensity(DisplayMetrics.DENSITY_LOW);
            titleImage = new BitmapDrawable(context.getResources(), bitmap);
        }
        return titleImage;
    }

}
