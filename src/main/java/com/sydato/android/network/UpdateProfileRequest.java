/*
 * Sends a profile change with the session token gbst through the account API. Each setter fills
 * one optional part, and a part whose value is still null is passed as null rather than as an
 * empty value.
 */
package com.sydato.android.network;

import com.sydato.android.model.UpdateProfileResponse;

import java.io.File;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Saves the profile; a value left null is not sent and stays as it is on the server.
 */
public class UpdateProfileRequest extends ApiRequest<UpdateProfileResponse> {

    private final String gbst;
    private String firstName;
    private String lastName;
    private String gender;
    private File avatar;
    private File cover;

    public UpdateProfileRequest(String gbst) {
        this.gbst = gbst;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    public void setCover(File cover) {
        this.cover = cover;
    }

    @Override
    protected UpdateProfileResponse executeRequest(AccountApi accountApi) {
        // Text fields go as plain strings, the avatar and cover as files.
        return accountApi.updateProfile(gbst, text(firstName), text(lastName), text(gender), image(avatar), image(cover));
    }

    /**
     * A null value stays null, so that part is left out of the call.
     */
    private static TypedString text(String value) {
        return value == null ? null : new TypedString(value);
    }

    /**
     * Every image is labelled image/jpeg, whatever the file holds.
     */
    private static TypedFile image(File file) {
        return file == null ? null : new TypedFile("image/jpeg", file);
    }
}
