package com.sydato.android.model;

/**
 * Another user as the app may show them: id, names and avatar.
 */
public class PublicUser {

    private String id;
    private String firstName;
    private String lastName;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return firstName + " " + lastName;
    }
}
