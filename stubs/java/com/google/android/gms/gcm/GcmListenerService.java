// Stand-in for Google Cloud Messaging's GcmListenerService (com.google.android.gms.gcm), which no
// registry here serves: the push service hands each message that reaches the device to
// onMessageReceived. No push service is rebuilt; whoever delivers a message calls it.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
