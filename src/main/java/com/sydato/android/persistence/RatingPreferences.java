package com.sydato.android.persistence;

import android.content.Context;

/**
 * The user's answers to the rate-this-app prompt.
 */
public class RatingPreferences {

    private final Context context;

    public RatingPreferences(Context context) {
        this.context = context;
    }
}
