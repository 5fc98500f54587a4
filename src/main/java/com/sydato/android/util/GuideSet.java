/*
 * Holds the downloaded guides for the whole process. initialize scans the bundles directory once,
 * and get returns that instance; get returns null until initialize has run. Each subdirectory that
 * holds a guide.db becomes a Guide, built from the bundle and summary named by the directory.
 * Lookups walk the set in its order.
 */
package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.model.GuideSummary;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;

import java.io.File;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The guides downloaded on this device: every bundle directory holding a guide.db, ordered by
 * product identifier.
 */
public class GuideSet implements Iterable<Guide> {

    private static GuideSet instance;

    private final Context context;

    /**
     * In a TreeSet, the ordering of Guide decides the iteration order; when two guides compare
     * equal, only the first one added is kept.
     */
    private final SortedSet<Guide> guides = new TreeSet<>();

    private GuideSet(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        // Stores the application context so the singleton outlives any activity; calling
        // initialize again replaces the instance with a fresh scan.
        instance = new GuideSet(context.getApplicationContext());
        instance.load();
    }

    public static GuideSet get() {
        return instance;
    }

    private void load() {
        File[] directories = GuideBundleFactory.getBundlesDirectory(context).listFiles();
        // listFiles returns null when the directory is missing or cannot be read, and the set then
        // stays empty.
        if (directories == null) {
            return;
        }
        for (File directory : directories) {
            if (new File(directory, "guide.db").exists()) {
                String productIdentifier = directory.getName();
                GuideBundle bundle = GuideBundleFactory.get(productIdentifier, context);
                guides.add(new Guide(bundle, new GuideSummary(productIdentifier, context)));
            }
        }
    }

    public Guide get(String productIdentifier) {
        for (Guide guide : guides) {
            if (guide.getProductIdentifier().equals(productIdentifier)) {
                return guide;
            }
        }
        return null;
    }

    /**
     * Returns the first match in set order, or null when no downloaded guide has the id.
     */
    public Guide getDownloadedWithId(int guideId) {
        for (Guide guide : guides) {
            if (guide.getGuideId() == guideId) {
                return guide;
            }
        }
        return null;
    }

    @Override
    public Iterator<Guide> iterator() {
        return guides.iterator();
    }
}
