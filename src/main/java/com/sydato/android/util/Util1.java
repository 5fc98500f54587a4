package com.sydato.android.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class Util1 {

    /**
     * Gives the fragment the activity's intent extras as its arguments.
     */
    public static void transferExtras(Activity activity, Fragment fragment) {
        fragment.setArguments(activity.getIntent().getExtras());
    }

    /**
     * Whether the device has the Google Maps library the Google map screen is built on.
     */
    public static boolean hasGoogleMaps() {
        try {
            Class.forName("com.google.android.maps.MapActivity");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
