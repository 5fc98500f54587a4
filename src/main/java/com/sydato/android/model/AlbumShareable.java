/*
 * Supplies the Sharer with the message, subject, link and analytics event for sharing an album,
 * and reads the guide and album from the fragment each time a value is asked for. The link is
 * SHARE_ALBUM filled with the guide id and album id, and it is placed into the localized share
 * message along with the guide name.
 */
package com.sydato.android.model;

import com.sydato.android.app.fragment.AlbumFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;

/**
 * Shares a link to the album the fragment shows.
 */
public class AlbumShareable implements Sharer.Shareable {

    /**
     * Filled with guide id and album id, in that order; the photo link (GalleryFragment) extends it.
     */
    private static final String SHARE_ALBUM = "http://photos.example/guide/%d/album/%d/";

    private final AlbumFragment fragment;

    public AlbumShareable(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String getShareMessage() {
        return fragment.getString(R.string.SHARE_ALBUM);
    }

    @Override
    public String getTitle() {
        return fragment.getString(R.string.SHARE_MESSAGE_ALBUM_EMAIL_SUBJECT, fragment.getGuide().getName());
    }

    @Override
    public String getContent() {
        String url = String.format(SHARE_ALBUM, fragment.getGuide().getGuideId(), fragment.album.id);
        return fragment.getString(R.string.SHARE_MESSAGE_ALBUM, fragment.getGuide().getName(), url);
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        // Logs a SocialShare event whose content type, Album, and content id match the shared
        // link.
        return new TrackerEventBuilder().setEvent("SocialShare")
                .addProperty("guide_id", fragment.getGuide().getGuideId())
                .addProperty("content_type", "Album")
                .addProperty("content_id", fragment.album.id)
                .build();
    }
}
