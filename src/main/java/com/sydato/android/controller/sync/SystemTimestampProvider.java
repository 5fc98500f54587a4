package com.sydato.android.controller.sync;

/**
 * The time an edit is made, from the device clock.
 */
public class SystemTimestampProvider {

    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
