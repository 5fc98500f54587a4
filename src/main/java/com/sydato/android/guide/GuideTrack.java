/*
 * Holds one row of guidebook_scheduletrack: a track's id, name and colour text. Its fields are
 * nullable, so NULL columns stay null, and GuideTrackDao reads and writes it.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table guidebook_scheduletrack: a schedule track and its colour ("#rrggbb").
 */
public class GuideTrack {

    private Long id;
    private String name;
    /**
     * Kept as the text stored in the color column, for example "#3366cc".
     */
    private String color;

    public GuideTrack() {
    }

    public GuideTrack(Long id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
