/*
 * Turns an access token into the access_token form field, URL-encoded so that characters such as &
 * or = in the token cannot split the query.
 */
package com.sydato.android.model;

import android.net.Uri;

/**
 * A sign-in provider's access token.
 */
public class AccessTokenCredentials implements Credentials {

    private final String accessToken;

    public AccessTokenCredentials(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toQuery() {
        return "access_token=" + Uri.encode(accessToken);
    }
}
