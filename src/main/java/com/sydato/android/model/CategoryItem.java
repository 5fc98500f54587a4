/*
 * Represents one store category that can be built from catalog JSON and carried between screens as
 * a serializable intent extra under "category". putInto and fromIntent are the two ends of that
 * trip.
 */
package com.sydato.android.model;

import android.content.Intent;

import org.json.JSONObject;

/**
 * A category of the guide store, as the store's catalog gives it.
 */
public class CategoryItem implements BrowseItem {

    private static final String KEY = "category";

    public Long id;
    public String name;
    public String imageUrl;

    public CategoryItem(Long id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public CategoryItem(JSONObject json) {
        // optLong and optString do not throw: a missing id becomes 0, and missing text becomes an
        // empty string rather than null.
        this(json.optLong("id"), json.optString("name"), json.optString("imageUrl"));
    }

    public static CategoryItem fromIntent(Intent intent) {
        return (CategoryItem) intent.getSerializableExtra(KEY);
    }

    public Intent putInto(Intent intent) {
        return intent.putExtra(KEY, this);
    }
}
