/*
 * Holds one row of guidebook_region as a plain bean: the map and location a rectangle belongs to,
 * and the rectangle's position and size in map image pixels. Every field is a boxed type, so a
 * NULL column can stay null, and GuideRegionDao reads and writes it.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table guidebook_region: the area of a location on one of the guide's maps, in map image pixels.
 */
public class GuideRegion {

    private Long id;
    private Integer mapId;
    private Integer locationId;
    /**
     * Position and size are in map image pixels, and each can be null when its column is NULL.
     */
    private Integer x;
    private Integer y;
    private Integer width;
    private Integer height;

    public GuideRegion() {
    }

    /**
     * Takes values in the table's column order, id through height, which is the order in which
     * GuideRegionDao.readEntity passes the cursor columns.
     */
    public GuideRegion(Long id, Integer mapId, Integer locationId, Integer x, Integer y, Integer width, Integer height) {
        this.id = id;
        this.mapId = mapId;
        this.locationId = locationId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
