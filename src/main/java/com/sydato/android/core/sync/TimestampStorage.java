package com.sydato.android.core.sync;

/**
 * Keeps one side's last synced time.
 */
public interface TimestampStorage {

    long getTimestamp();

    void setTimestamp(long timestamp);
}
