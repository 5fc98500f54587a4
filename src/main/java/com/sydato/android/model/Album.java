package com.sydato.android.model;

import android.os.Bundle;

/**
 * The album a photo screen shows, named by the module link's "album" parameter; "photo" names a
 * photo to open at once.
 */
public class Album {

    public final long id;

    /**
     * Negative when no photo is to be opened.
     */
    public final long selectedPhotoId;

    public Album(long id, long selectedPhotoId) {
        this.id = id;
        this.selectedPhotoId = selectedPhotoId;
    }

    /**
     * The link's parameters arrive as strings.
     */
    public static Album fromBundle(Bundle bundle) {
        String photo = bundle.getString("photo");
        return new Album(Long.parseLong(bundle.getString("album")), photo == null ? -1 : Long.parseLong(photo));
    }
}
