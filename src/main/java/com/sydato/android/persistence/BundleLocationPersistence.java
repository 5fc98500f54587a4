package com.sydato.android.persistence;

import android.content.Context;

/**
 * Where the guide bundles are kept on this device.
 */
public class BundleLocationPersistence {

    private final Context context;

    public BundleLocationPersistence(Context context) {
        this.context = context;
    }
}
