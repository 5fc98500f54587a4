/*
 * Callback run for each message sent under a key it is registered for.
 */
package com.sydato.android.core.messaging;

public interface MessageListener {

    void onMessage();
}
