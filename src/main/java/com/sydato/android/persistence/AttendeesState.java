package com.sydato.android.persistence;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A guide's attendee list as last fetched, kept in a file per guide.
 */
public class AttendeesState {

    private static final Map<Integer, AttendeesState> instances = new HashMap<Integer, AttendeesState>();

    private final int guideId;
    private final File file;

    private AttendeesState(int guideId, Context context) {
        this.guideId = guideId;
        this.file = new File(context.getFilesDir(), "attendees_" + guideId + ".json");
    }

    public static synchronized AttendeesState getInstance(int guideId, Context context) {
        AttendeesState state = instances.get(guideId);
        if (state == null) {
            state = new AttendeesState(guideId, context.getApplicationContext());
            instances.put(guideId, state);
        }
        return state;
    }

    /**
     * Forgets the guide's attendees, on disk and in memory.
     */
    public void remove() {
        file.delete();
        synchronized (AttendeesState.class) {
            instances.remove(guideId);
        }
    }
}
