/*
 * A plain entity with one row's fields. Every field is boxed, so null stands for SQL NULL; a null
 * id lets the DAO take SQLite's row id on insert.
 */
package com.sydato.android.appguidedatabase;

/**
 * Entity mapped to table GUIDE_PHOTO: a photo of the guide's albums.
 */
public class GuidePhoto {

    /**
     * Stays null until an insert, where updateKeyAfterInsert sets it from the new row id.
     */
    private Long id;
    private String url;
    private String caption;
    private Long albumId;

    public GuidePhoto() {
    }

    public GuidePhoto(Long id, String url, String caption, Long albumId) {
        this.id = id;
        this.url = url;
        this.caption = caption;
        this.albumId = albumId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

}
