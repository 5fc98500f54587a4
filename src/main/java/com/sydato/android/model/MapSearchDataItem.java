package com.sydato.android.model;

/**
 * A map search result: a session ("event"), a point of interest ("poi") or a place ("location"),
 * with its id. Picking it is posted on the EventBus.
 */
public class MapSearchDataItem {

    public final String type;
    public final long id;
    public final String name;
    public final String detail;

    public MapSearchDataItem(String type, long id, String name, String detail) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.detail = detail;
    }

    /** The row text: the name, then the detail if any. */
    @Override
    public String toString() {
        return detail == null ? name : name + "  " + detail;
    }
}
