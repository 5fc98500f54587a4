package com.sydato.android.model;

/**
 * What a user signs in with, as the form text the account server reads.
 */
public interface Credentials {

    String toQuery();
}
