package com.sydato.android.util;

import android.content.Context;

/**
 * The guides downloaded on this device.
 */
public class GuideSet {

    private static GuideSet instance;

    private final Context context;

    private GuideSet(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        instance = new GuideSet(context.getApplicationContext());
    }
}
