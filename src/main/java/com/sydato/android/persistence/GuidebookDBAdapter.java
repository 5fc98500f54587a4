package com.sydato.android.persistence;

import android.content.Context;

/**
 * Opens a downloaded guide's database by product identifier; initialize keeps the application
 * context that the adapters open it with.
 */
public class GuidebookDBAdapter {

    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
