// Stand-in for Google Play Services' GooglePlayServicesClient (com.google.android.gms), which no
// registry here serves: the two callbacks its clients take.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
