package com.sydato.android.controller;

import android.app.Activity;
import android.content.Intent;

import com.sydato.android.app.activity.PhotoCaptionActivity;
import com.sydato.android.app.fragment.AlbumFragment;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.Album;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.Guide;

/**
 * Adds a photo to an album: the user picks an image, captions it on PhotoCaptionActivity, which
 * uploads it; then the album is fetched again and the upload is tracked with the new photo.
 */
public class PhotoUploader {

    private static final int PICK_IMAGE = 1;
    private static final int ADD_CAPTION = 2;

    private final Guide guide;
    private final Album album;

    public PhotoUploader(Guide guide, Album album) {
        this.guide = guide;
        this.album = album;
    }

    public boolean uploadPhoto(AlbumFragment fragment) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(pick, PICK_IMAGE);
        return true;
    }

    /**
     * True for the results of its own requests.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, AlbumFragment fragment) {
        if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Intent caption = new Intent(fragment.getActivity(), PhotoCaptionActivity.class)
                        .putExtra("prodIdent", guide.getProductIdentifier())
                        .putExtra("album", Long.toString(album.id))
                        .putExtra("uri", data.getData().toString());
                fragment.startActivityForResult(caption, ADD_CAPTION);
            }
            return true;
        }
        if (requestCode == ADD_CAPTION) {
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder().setEvent("PhotoUpload").build());
                fragment.setTrackPhotoUpload(true);
                fragment.refresh();
            }
            return true;
        }
        return false;
    }
}
