package com.sydato.android.model;

/**
 * A guide item found by a search: an "event" or a "poi". catTrack is the track (events) or
 * category (POIs) it is listed under; title marks the first item of that group in a result list.
 */
public abstract class GBObject {

    public boolean title;
    private final String type;
    private final String catTrack;

    protected GBObject(String type, String catTrack) {
        this.type = type;
        this.catTrack = catTrack;
    }

    public String getType() {
        return type;
    }

    public String getCatTrack() {
        return catTrack;
    }

    public abstract String getIdString();

    public abstract String getName();

    public abstract String getSnippet();
}
