package com.sydato.android.persistence;

import android.content.res.Resources;

/**
 * A guide's bundle files, found through the bundle locations.
 */
public class BundlePersistence {

    private final BundleLocationPersistence locations;
    private final Resources resources;

    public BundlePersistence(BundleLocationPersistence locations, Resources resources) {
        this.locations = locations;
        this.resources = resources;
    }
}
