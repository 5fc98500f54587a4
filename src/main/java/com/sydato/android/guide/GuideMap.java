package com.sydato.android.guide;

/**
 * Entity mapped to table guidebook_map: one of the guide's interactive maps, an image in the bundle.
 */
public class GuideMap {

    private Long id;
    private String name;
    private Integer rank;
    private String image;

    public GuideMap() {
    }

    public GuideMap(Long id, String name, Integer rank, String image) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.image = image;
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

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** Maps are the same map when their ids are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof GuideMap && id != null && id.equals(((GuideMap) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
