// Stand-in for Google Play Services' GooglePlayServicesUtil (com.google.android.gms), which no
// registry here serves. The device it stands for has Play Services installed.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
