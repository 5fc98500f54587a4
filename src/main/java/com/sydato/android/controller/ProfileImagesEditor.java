/*
 * Runs a two-step image change for the avatar or the cover. A tap starts an image pick, and the
 * pick's result starts a crop into a fixed file in the external cache. The crop's result then
 * hands that file to the listener. The four request codes carry which image is being changed
 * through both steps, so the host fragment must pass its activity results to onActivityResult. A
 * listener must be set before any tap, since every step calls it.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Changes the avatar or the cover: the user picks an image, a crop screen crops it into a file,
 * and the listener gets the file.
 */
public class ProfileImagesEditor implements ProfileImagesListener {

    /**
     * Started and done calls bracket each outside screen. The done call comes for any result,
     * cancelled or not, while onAvatarSet and onCoverSet come only after a crop that returned
     * RESULT_OK.
     */
    public interface Listener {
        void onPickStarted();

        void onPickDone();

        void onCropStarted();

        void onCropDone();

        void onAvatarSet(File avatar);

        void onCoverSet(File cover);
    }

    /**
     * Each code tells both the step and the image, so the host must not use 1 to 4 for its own
     * requests on this fragment, or onActivityResult will claim them.
     */
    static final int PICK_AVATAR = 1;
    static final int PICK_COVER = 2;
    static final int CROP_AVATAR = 3;
    static final int CROP_COVER = 4;

    private final Fragment fragment;
    private Listener listener;

    public ProfileImagesEditor(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAvatarClicked() {
        pick(PICK_AVATAR);
    }

    @Override
    public void onCoverClicked() {
        pick(PICK_COVER);
    }

    private void pick(int requestCode) {
        listener.onPickStarted();
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    /**
     * Returns true if the result was one of the editor's own.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick still reports onPickDone but starts no crop. A cancelled crop still
        // reports onCropDone but sets no image.
        boolean ok = resultCode == Activity.RESULT_OK;
        if (requestCode == PICK_AVATAR || requestCode == PICK_COVER) {
            listener.onPickDone();
            if (ok && data != null && data.getData() != null) {
                // Comparing against PICK_AVATAR turns the pick code into the avatar flag. For
                // example, PICK_COVER (2) gives false, so the crop uses 16:9 and comes back as
                // CROP_COVER.
                crop(data.getData(), requestCode == PICK_AVATAR);
            }
        } else if (requestCode == CROP_AVATAR || requestCode == CROP_COVER) {
            listener.onCropDone();
            if (ok) {
                if (requestCode == CROP_AVATAR) {
                    // The crop screen wrote to the file named in its output extra, so the same
                    // path is rebuilt here rather than read from data.
                    listener.onAvatarSet(file(true));
                } else {
                    listener.onCoverSet(file(false));
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The avatar is cropped square, the cover 16:9.
     */
    private void crop(Uri image, boolean avatar) {
        // For the avatar this asks for 1:1 at 400x400, and for the cover 16:9 at 1280x720. The
        // output goes to avatar.jpg or cover.jpg, replacing the previous crop of that kind.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(image, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", avatar ? 1 : 16)
                .putExtra("aspectY", avatar ? 1 : 9)
                .putExtra("outputX", avatar ? 400 : 1280)
                .putExtra("outputY", avatar ? 400 : 720)
                .putExtra("outputFormat", "JPEG")
                .putExtra("output", Uri.fromFile(file(avatar)));
        listener.onCropStarted();
        fragment.startActivityForResult(intent, avatar ? CROP_AVATAR : CROP_COVER);
    }

    private File file(boolean avatar) {
        // Needs the fragment to be attached, since getActivity() supplies the cache directory. The
        // fixed names keep one file per kind.
        return new File(fragment.getActivity().getExternalCacheDir(), avatar ? "avatar.jpg" : "cover.jpg");
    }
}
