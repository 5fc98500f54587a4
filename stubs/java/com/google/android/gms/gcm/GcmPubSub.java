// Stand-in for Google Cloud Messaging's topic subscriptions (com.google.android.gms.gcm), which no
// registry here serves and whose push service is not rebuilt: it accepts well-formed topics.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private static GcmPubSub instance;

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]+")) {
            throw new IOException("INVALID_PARAMETERS");
        }
    }
}
