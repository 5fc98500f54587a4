package com.sydato.android.persistence;

import android.content.Context;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydato.android.model.SmartObservable;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A guide's attendee list as last fetched, kept in a file per guide.
 */
public class AttendeesState extends SmartObservable<List<Map<String, Object>>> {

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
    @Override
    public void setData(List<Map<String, Object>> attendees) {
        try {
            FileWriter writer = new FileWriter(file);
            writer.write(new Gson().toJson(attendees));
            writer.close();
        } catch (IOException e) {
            Log.e("AttendeesState", "Cannot keep the attendees", e);
        }
        super.setData(attendees);
    }

    /**
     * The attendees as last fetched (kept from an earlier start too), or null when never fetched.
     */
    @Override
    public List<Map<String, Object>> getData() {
        if (super.getData() == null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                List<Map<String, Object>> attendees = new Gson().fromJson(reader, new TypeToken<List<Map<String, Object>>>() {}.getType());
                reader.close();
                return attendees;
            } catch (IOException e) {
                Log.e("AttendeesState", "Cannot read the attendees", e);
            }
        }
        return super.getData();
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
