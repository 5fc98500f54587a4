/*
 * Holds the signed-in user's profile as plain mutable fields; each getter returns whatever the
 * matching setter last stored. No value is checked or converted, and every field stays null until
 * it is set, so callers must handle missing values.
 */
package com.sydato.android;

/**
 * The signed-in user's profile as last known on this device.
 */
public class CurrentUser {

    /**
     * Null until setId is called; nothing here ties it to the provider accounts or any other
     * stored identity.
     */
    private String id;
    private String firstName;
    private String lastName;
    private String gender;
    private String avatarUrl;
    private String coverUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
