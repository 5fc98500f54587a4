package com.sydato.android.controller;

/**
 * Told when the user taps the avatar or the cover to change it.
 */
public interface ProfileImagesListener {

    void onAvatarClicked();

    void onCoverClicked();
}
