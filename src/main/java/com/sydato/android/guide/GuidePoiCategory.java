package com.sydato.android.guide;

/**
 * Entity mapped to table guidebook_poicategory: a category of points of interest.
 */
public class GuidePoiCategory {

    private Long id;
    private String name;

    public GuidePoiCategory() {
    }

    public GuidePoiCategory(Long id, String name) {
        this.id = id;
        this.name = name;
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
}
