// Stand-in for Google Play Services' ConnectionResult (com.google.android.gms), which no
// registry here serves: only the members the app calls.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
