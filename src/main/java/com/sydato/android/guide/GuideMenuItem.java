/*
 * Plain data object for one menu entry: a name, a purpose string, a url and an Integer rank, keyed
 * by a Long id. Any of these may be null, and it holds no logic beyond getters and setters.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table guidebook_menuitem: one module of the guide's home menu.
 */
public class GuideMenuItem {

    private Long id;
    private String name;
    private String purpose;
    private String url;
    private Integer rank;

    public GuideMenuItem() {
    }

    /**
     * Parameters come in the column order GuideMenuItemDao reads: id, name, purpose, url, rank.
     */
    public GuideMenuItem(Long id, String name, String purpose, String url, Integer rank) {
        this.id = id;
        this.name = name;
        this.purpose = purpose;
        this.url = url;
        this.rank = rank;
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

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
