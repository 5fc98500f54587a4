/*
 * Keeps the avatar and cover files chosen for a profile edit and lets ProfileImagesEditor,
 * constructed with this fragment and reporting back to it as listener, run the pick and crop
 * flows. The view's photo controls are disabled while either flow is in progress. onCreateView
 * registers the fragment with its EditProfileActivity, so save can later be called from there and
 * hands the kept files to the view.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.sydato.android.app.activity.EditProfileActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.android.ui.view.EditProfileFragmentView;

import java.io.File;

public class EditProfileFragment extends SherlockFragment implements ProfileImagesEditor.Listener {

    private EditProfileFragmentView view;
    private File avatar;
    private File cover;

    private ProfileImagesEditor profileImagesEditor;

    /**
     * Returns whatever EditProfileFragmentView.save reports; avatar or cover stays null unless
     * onAvatarSet or onCoverSet has run.
     */
    public boolean save() {
        return view.save(avatar, cover);
    }

    @Override
    public void onPickStarted() {
        view.setPhotosEnabled(false);
    }

    @Override
    public void onPickDone() {
        view.setPhotosEnabled(true);
    }

    @Override
    public void onCropStarted() {
        view.setPhotosEnabled(false);
    }

    @Override
    public void onCropDone() {
        view.setPhotosEnabled(true);
    }

    @Override
    public void onAvatarSet(File avatar) {
        this.avatar = avatar;
        view.setAvatar(avatar);
    }

    @Override
    public void onCoverSet(File cover) {
        this.cover = cover;
        view.setCover(cover);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((EditProfileActivity) getActivity()).setFragment(this);

        View root = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        view = new EditProfileFragmentView(root);

        profileImagesEditor = new ProfileImagesEditor(this);
        profileImagesEditor.setListener(this);
        view.setProfileImagesListener(profileImagesEditor);

        // Reapplies files picked earlier so a rebuilt view shows them; on first creation both are
        // still null.
        view.setAvatar(avatar);
        view.setCover(cover);

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor sees the result first; only requests it does not claim reach the default
        // handling.
        if (!profileImagesEditor.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
