package com.sydato.android.persistence;

import android.content.Context;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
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
     * Keeps the attendees as fetched (their id, names and avatar url each).
     */
    public void setData(List<Map<String, Object>> attendees) {
        try {
            FileWriter writer = new FileWriter(file);
            writer.write(new Gson().toJson(attendees));
            writer.close();
        } catch (IOException e) {
            Log.e("AttendeesState", "Cannot keep the attendees", e);
        }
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
