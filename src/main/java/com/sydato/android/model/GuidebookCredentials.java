/*
 * Holds an email account's email and password and renders them as the form-encoded credentials
 * string sent at sign-in.
 */
package com.sydato.android.model;

import android.net.Uri;

/**
 * An email account's id (its email) and password.
 */
public class GuidebookCredentials implements Credentials {

    private final String uuid;
    private final String password;

    public GuidebookCredentials(String uuid, String password) {
        this.uuid = uuid;
        this.password = password;
    }

    @Override
    public String toQuery() {
        // Uri.encode percent-encodes each value, so "a&b" becomes "a%26b" and cannot split the
        // query.
        return "email=" + Uri.encode(uuid) + "&password=" + Uri.encode(password);
    }
}
