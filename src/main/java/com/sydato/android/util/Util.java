package com.sydato.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.support.v4.app.Fragment;

public class Util {

    /**
     * Gives the fragment the activity's intent extras as its arguments.
     */
    public static void transferExtras(Activity activity, Fragment fragment) {
        fragment.setArguments(activity.getIntent().getExtras());
    }

    /**
     * A view id not used by any resource, for views made in code.
     */
    public static int resourceIdGenerator(Context context) {
        return View.generateViewId();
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
