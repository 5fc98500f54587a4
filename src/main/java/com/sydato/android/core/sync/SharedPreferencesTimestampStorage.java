/*
 * Keeps a timestamp as a long in SharedPreferences under a key fixed at construction, so each key
 * holds one side's time.
 */
package com.sydato.android.core.sync;

import android.content.SharedPreferences;

/**
 * A timestamp kept under its key in preferences; 0 until one is set.
 */
public class SharedPreferencesTimestampStorage implements TimestampStorage {

    private final String key;
    private final SharedPreferences preferences;

    public SharedPreferencesTimestampStorage(String key, SharedPreferences preferences) {
        this.key = key;
        this.preferences = preferences;
    }

    @Override
    public long getTimestamp() {
        return preferences.getLong(key, 0);
    }

    @Override
    public void setTimestamp(long timestamp) {
        // commit writes synchronously, so a later getTimestamp sees the new value.
        preferences.edit().putLong(key, timestamp).commit();
    }
}
