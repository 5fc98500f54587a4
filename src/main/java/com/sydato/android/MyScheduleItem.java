package com.sydato.android;

/**
 * Entity mapped to table MY_SCHEDULE_ITEM: an event the user added to a guide's schedule; its id
 * is the event's id.
 */
public class MyScheduleItem {

    private Long id;
    private Integer guideId;
    private Boolean hidden;

    public MyScheduleItem() {
    }

    public MyScheduleItem(Long id, Integer guideId, Boolean hidden) {
        this.id = id;
        this.guideId = guideId;
        this.hidden = hidden;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

}
