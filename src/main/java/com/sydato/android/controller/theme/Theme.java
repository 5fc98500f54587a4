package com.sydato.android.controller.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.sydato.android.appcore.R;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A guide's theme: the entries of its guidebook_options whose key is "theme-<name>". A color
 * entry holds "#rrggbb", an image entry the name of an image file in the guide bundle. A guide
 * without a guide.db (or the empty product identifier) has an empty theme.
 */
public class Theme {

    private static final String KEY_PREFIX = "theme-";

    // Class name prefixes tried for a view tag without a package, as the platform inflater does.
    private static final String[] VIEW_PREFIXES = {"android.widget.", "android.webkit.", "android.view."};

    private final GuideBundle guideBundle;
    private final Map<String, String> entries = new HashMap<String, String>();

    Theme(Context context, String productIdentifier) {
        guideBundle = GuideBundleFactory.get(productIdentifier, context);
        String path = guideBundle.getFilePath("guide.db");
        if (!new File(path).exists()) {
            return;
        }

        SQLiteDatabase sql = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor c = sql.query("guidebook_options", new String[] {"key", "value"}, "key LIKE ?",
                new String[] {KEY_PREFIX + "%"}, null, null, null);
        while (c.moveToNext()) {
            entries.put(c.getString(0).substring(KEY_PREFIX.length()), c.getString(1));
        }
        c.close();
        sql.close();
    }

    /**
     * Paints the activity's window with the guide's "background" color.
     */
    public static void apply(Activity activity, String productIdentifier) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.styleable.Theme_theme06BackgroundColor, R.string.theme_window_background);
        Theme theme = new Theme(activity, productIdentifier);
        new Themer(theme, map, activity.getWindow().getDecorView()).apply();
    }

    /**
     * Creates and themes a view whose XML attributes name theme entries; returns null for a view
     * without such attributes, so the inflater creates it as usual.
     */
    public static View createThemedView(String name, AttributeSet attrs, LayoutInflater inflater,
            String productIdentifier) {
        Context context = inflater.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Theme);
        boolean themed = a.getIndexCount() > 0;
        a.recycle();
        if (!themed) {
            return null;
        }

        View view = createView(name, attrs, inflater);
        new Themer(new Theme(context, productIdentifier), attrs, view).apply();
        return view;
    }

    private static View createView(String name, AttributeSet attrs, LayoutInflater inflater) {
        try {
            if (name.indexOf('.') != -1) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : VIEW_PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            throw new ClassNotFoundException(name);
        } catch (ClassNotFoundException e) {
            throw new InflateException("Cannot create themed view " + name, e);
        }
    }

    boolean hasColor(String name) {
        return entries.containsKey(name);
    }

    int getColor(String name) {
        return Color.parseColor(entries.get(name));
    }

    Bitmap getImage(String name) {
        String imageName = entries.get(name);
        return imageName == null ? null : guideBundle.getBitmap(imageName);
    }
}
