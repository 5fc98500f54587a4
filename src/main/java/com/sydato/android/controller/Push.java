/*
 * Keeps one GCM registration per install and subscribes it to topics. initialize registers with
 * the sender id from resources and stores the token. subscribeToUserAndAppChannel later reads that
 * token, subscribes to an app topic and a device topic, and records the set. checkForPlayServices
 * must run before initialize: the flag it sets starts false, and initialize does nothing while it
 * is false. The single instance holds no state of its own; everything kept lives in the "push"
 * preferences.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sydato.android.appcore.R;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers the device for push messages and subscribes it to the app's and the user's channels;
 * the registration token and the channels are kept in the "push" preferences.
 */
public class Push {

    private static final String TAG = "Push";
    private static final String PREFS = "push";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CHANNELS = "channels";

    /**
     * Static and written only by checkForPlayServices, so it reads false until that has run.
     */
    private static boolean playServicesAvailable;
    private static Push instance;


    public static void checkForPlayServices(Context context) {
        playServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Created lazily under the class lock, so concurrent callers share one instance.
     */
    public static synchronized Push get(Context context) {
        if (instance == null) {
            instance = new Push();
        }
        return instance;
    }

    /**
     * Registers once; the token is reused on later starts.
     */
    public void initialize(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // A stored token, even one from an earlier run, skips registration. register blocks on the
        // network, so this has to run off the main thread.
        if (!playServicesAvailable || preferences.contains(KEY_TOKEN)) {
            return;
        }
        try {
            String token = GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_sender_id));
            // commit writes synchronously, so the token is on disk before a later subscribe reads
            // it.
            preferences.edit().putString(KEY_TOKEN, token).commit();
        } catch (IOException e) {
            Log.e(TAG, "push registration failed", e);
        }
    }

    public void subscribeToUserAndAppChannel(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String token = preferences.getString(KEY_TOKEN, null);
        // Without a token from initialize there is nothing to subscribe with.
        if (token == null) {
            return;
        }
        Set<String> channels = new HashSet<String>();
        // For a package com.example.app the topics become /topics/app_com.example.app and
        // /topics/user_ followed by the ANDROID_ID.
        channels.add("app_" + context.getPackageName());
        // The user channel is this device's own.
        String userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (userId != null) {
            channels.add("user_" + userId);
        }
        try {
            for (String channel : channels) {
                GcmPubSub.getInstance(context).subscribe(token, "/topics/" + channel, null);
            }
            // The set is stored only after every subscribe succeeded. A failure partway leaves the
            // previously stored set in place.
            preferences.edit().putStringSet(KEY_CHANNELS, channels).commit();
        } catch (IOException e) {
            Log.e(TAG, "push subscription failed", e);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
