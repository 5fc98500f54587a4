/*
 * Wraps the app's LocalBroadcastManager so that code can pass messages by key. Each registration
 * gets a receiver whose intent filter matches an action equal to the key, and sendMessage
 * broadcasts an intent with that action. The receivers map, keyed by listener and then by key,
 * holds each receiver so that unregisterListener can hand that same object back.
 */
package com.sydato.android.core.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes in-app messages, named by a key, to the listeners registered for that key.
 */
public class BroadcastMessageManager {

    private final LocalBroadcastManager broadcastManager;
    private final Map<MessageListener, Map<String, BroadcastReceiver>> receivers =
            new HashMap<MessageListener, Map<String, BroadcastReceiver>>();

    public BroadcastMessageManager(Context context) {
        // The application context gives the one LocalBroadcastManager of the process, so messages
        // from one manager reach the listeners of any other.
        this.broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public void registerListener(String key, final MessageListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onMessage();
            }
        };
        if (!receivers.containsKey(listener)) {
            receivers.put(listener, new HashMap<String, BroadcastReceiver>());
        }
        receivers.get(listener).put(key, receiver);
        broadcastManager.registerReceiver(receiver, new IntentFilter(key));
    }

    public void unregisterListener(String key, MessageListener listener) {
        // The listener must first be registered through registerListener, because receivers.get
        // returns null for an unknown listener.
        broadcastManager.unregisterReceiver(receivers.get(listener).remove(key));
    }

    public void sendMessage(String key) {
        broadcastManager.sendBroadcast(new Intent(key));
    }
}
