package com.sydato.android.persistence;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times sessions by id; ending a started session reports it to the callback.
 */
public class TrackedSessionManager {

    public interface SessionCompleteCallback {
        void onSessionComplete(TrackedSession session);
    }

    private static TrackedSessionManager instance;

    private final SessionCompleteCallback callback;
    /**
     * Per started session: wall-clock start time, and the elapsed-realtime clock the length is
     * measured on.
     */
    private final Map<String, long[]> starts = new HashMap<String, long[]>();

    private TrackedSessionManager(SessionCompleteCallback callback) {
        this.callback = callback;
    }

    /**
     * The context is the application, which gets the completed sessions.
     */
    public static synchronized TrackedSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrackedSessionManager((SessionCompleteCallback) context);
        }
        return instance;
    }

    public void startSession(String uuid) {
        starts.put(uuid, new long[] {System.currentTimeMillis(), SystemClock.elapsedRealtime()});
    }

    public void endSession(String uuid) {
        long[] start = starts.remove(uuid);
        if (start != null) {
            callback.onSessionComplete(
                    new TrackedSession(uuid, start[0], SystemClock.elapsedRealtime() - start[1]));
        }
    }
}
