package com.sydato.android.appguidedatabase;

/**
 * Entity mapped to table GUIDE_PHOTO: a photo of the guide's albums.
 */
public class GuidePhoto {

    private Long id;
    private String url;
    private String caption;

    public GuidePhoto() {
    }

    public GuidePhoto(Long id, String url, String caption) {
        this.id = id;
        this.url = url;
        this.caption = caption;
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

}
