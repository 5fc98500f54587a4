package com.sydato.android.model;

/**
 * A point of interest; locationId names its row in guidebook_location (null when it has none).
 */
public class POI extends GBObject {

    public final int id;
    public final String locationId;
    private final String name;
    private final String description;

    public POI(int id, String name, String description, String locationId, String categoryId) {
        super("poi", categoryId);
        this.id = id;
        this.name = name;
        this.description = description;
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
        return description;
    }
}
