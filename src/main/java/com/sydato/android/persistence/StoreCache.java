package com.sydato.android.persistence;

import android.content.Context;

import java.io.File;

/**
 * Keeps the guide store's answers (catalog pages, images) in the app's cache directory.
 */
public class StoreCache {

    private static StoreCache instance;

    private final File directory;

    private StoreCache(File directory) {
        this.directory = directory;
    }

    public static void initialize(Context context) {
        File directory = new File(context.getCacheDir(), "store");
        directory.mkdirs();
        instance = new StoreCache(directory);
    }
}
