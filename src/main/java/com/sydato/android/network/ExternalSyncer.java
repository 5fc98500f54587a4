package com.sydato.android.network;

import android.app.Activity;

import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.persistence.MysSessionState;

/**
 * Syncs a guide's planner with an external provider ("MapYourShow"). Here it only enters the
 * syncing state and tells the guide's screens; the transfer itself is still to be written.
 */
public class ExternalSyncer {

    public static void syncExternal(int guideId, String provider, Activity activity) {
        // 1 is the syncing state.
        new MysSessionState(activity).setSetupState(1);
        new BroadcastMessageManager(activity).sendMessage(MysSessionState.makeChangeEventKey(guideId));
    }
}
