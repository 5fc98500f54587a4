package com.sydato.android.model;

/**
 * A session of the schedule; the snippet is its time, written in the guide's zone.
 */
public class Event extends GBObject {

    public final int id;
    public final String locationId;
    private final String name;
    private final String time;

    public Event(int id, String name, String time, String locationId, String trackId) {
        super("event", trackId);
        this.id = id;
        this.name = name;
        this.time = time;
        this.locationId = locationId;
    }

    @Override
    public String getIdString() {
        return String.valueOf(id);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSnippet() {
        return time;
    }
}
