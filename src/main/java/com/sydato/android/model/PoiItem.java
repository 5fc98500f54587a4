package com.sydato.android.model;

/**
 * A row of a POI list: id, name and thumbnail image name (null without one).
 */
public class PoiItem {

    private final long poiId;
    private final String name;
    private final String thumbnail;

    public PoiItem(long poiId, String name, String thumbnail) {
        this.poiId = poiId;
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public long getPoiId() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public String getPoiThumbnail() {
        return thumbnail;
    }
}
