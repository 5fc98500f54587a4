/*
 * Shows a photo album, lets the user refresh it or, when the arguments allow, upload a photo, and
 * opens the gallery at a chosen photo. The first init builds the persistence, the view wrapper and
 * the uploader, starts an asynchronous album fetch, and retains the fragment; later inits only
 * rebind the view. GetPhotosCallback receives the fetch result. It stores the photos, updates the
 * view if bound, opens a pending preselected photo once, and may log a queued upload event. The
 * callback shares album, view, persistence and the pending selection with the fragment, so it
 * relies on initialize having run.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.activity.GalleryActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.controller.PhotoUploader;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.model.Album;
import com.sydato.android.model.AlbumShareable;
import com.sydato.android.model.GetAlbumResponse;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.AlbumPersistence;
import com.sydato.android.ui.view.AlbumFragmentView;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.Guide;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlbumFragment extends GuideFragment implements AlbumFragmentView.Listener {
    public Album album;

    /**
     * Id of a photo to open once the album data arrives; null when there is none or it has already
     * been opened.
     */
    private Long pendingPhotoSelection = null;
    private AlbumPersistence persistence;
    private AlbumFragmentView view;
    private PhotoUploader photoUploader;
    /**
     * When true, the next successful fetch that returns photos logs one queued PhotoUpload event
     * and then resets this flag.
     */
    private boolean trackPhotoUpload = false;

    public AlbumFragment() {
        super();
    }

    @Override
    public void onPhotoClicked(int index) {
        viewPhoto(index);
    }

    @Override
    public void onRefreshClicked(View v) {
        refresh();
    }



    /**
     * Rebuilds album from the arguments and starts a new fetch. The photos reach persistence later
     * through the callback. Always returns true so it can serve as the menu-handled result.
     */
    public boolean refresh() {
        album = loadAlbum();

        return true;
    }

    public void setTrackPhotoUpload(boolean trackPhotoUpload) {
        this.trackPhotoUpload = trackPhotoUpload;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.upload) {
            return photoUploader.uploadPhoto(this);

        } else if (itemId == R.id.refresh) {
            return refresh();

        } else {
            return super.onOptionsItemSelected(item);
        }
    }



    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Refresh always sits in the overflow menu. Upload becomes an always-visible action only
        // when the upload argument parses as true.
        menu.add(0, R.id.refresh, 0, R.string.MENU_REFRESH).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        if (canUpload()) {
            menu.add(0, R.id.upload, 0, R.string.PHOTO_ADD_BUTTON)
                .setIcon(R.drawable.ic_action_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The uploader sees each result first, and only results it reports as unhandled reach the
        // superclass.
        if (!photoUploader.handleActivityResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    @Override protected Sharer.Shareable getShareable() {
        return new AlbumShareable(this);
    }

    @Override
    protected void init(Guide guide) {
        // needsInitialization() is true while album is still null, so a fresh instance is set up
        // and a retained one only rebinds its view.
        if (needsInitialization()) {
            initialize();
        } else {
            restore();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }



    @Override
    public void onDestroyView() {
        // The wrapper is released before the superclass tears the view down; on the next init a
        // retained instance rebinds it in restore.
        view.release();
        super.onDestroyView();
    }



    private void viewPhoto(int index) {
        // A late fetch callback can arrive after the fragment has lost its activity, so the
        // gallery launch is skipped then.
        if (getActivity() != null) {
            GalleryActivity.start(index, album.id, getGuide().getGuideId(), getActivity());
        }
    }



    private void restore() {
        view.bind(getView());
    }



    private void initialize() {
        // Persistence and the view wrapper must exist before refresh, because the fetch callback
        // uses both. refresh must also run before the lines below read album.
        persistence = new AlbumPersistence(getGuide(), getActivity().getApplicationContext());
        view = initView();
        refresh();

        // A negative selectedPhotoId means no preselection. For example, -1 leaves the pending
        // selection null, while 42 makes the callback open photo 42.
        pendingPhotoSelection = (album.selectedPhotoId >= 0) ? album.selectedPhotoId : null;

        photoUploader = new PhotoUploader(getGuide(), album);

        setTitle();
        setHasOptionsMenu(true);
        // Retaining keeps album non-null across configuration changes, which sends later init
        // calls to restore.
        setRetainInstance(true);
    }



    private boolean needsInitialization() {
        return album == null;
    }

    private Album loadAlbum() {
        Album album = Album.fromBundle(getArguments());

        long albumId = album.id;
        String productIdentifier = getGuide().getProductIdentifier();

        ApiUtil.newPhotoApi(getActivity())
            .getAlbum(productIdentifier, albumId, new GetPhotosCallback());

        return album;
    }

    private AlbumFragmentView initView() {
        // The album is decoded from the arguments here because the album field is still null at
        // this point; refresh has not yet run.
        Album album = Album.fromBundle(getArguments());
        View view = getView();

        AlbumFragmentView albumView = new AlbumFragmentView(album, getGuide(), view);
        albumView.setListener(this);
        albumView.showPhotosInitial();
        
        return albumView;
    }

    private void setTitle() {
        String title = getArguments().getString("title");

        if (!TextUtils.isEmpty(title)) {
            getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSherlockActivity().getSupportActionBar().setTitle(title);
        }
    }

    private boolean canUpload() {
        // parseBoolean gives false for a missing value or any text other than true in any letter
        // case, so upload is off by default.
        return Boolean.parseBoolean(getArguments().getString("upload"));
    }



    private class GetPhotosCallback implements Callback<GetAlbumResponse> {
        @Override
        public void success(GetAlbumResponse getAlbumResponse, Response response) {
            if (getAlbumResponse != null) {
                // Maps the pending photo id to its position in the returned photo list; a null
                // result means no photo is opened.
                Integer selectedIndex = getAlbumResponse.getIndices().get(
                    pendingPhotoSelection);
                // The selection is opened once, so a later fetch does not reopen it.
                pendingPhotoSelection = null;

                List<GuidePhoto> photos = getAlbumResponse.getPhotos();
                persistence.setPhotos(photos, album.id);

                // The response can arrive after onDestroyView, so the view is updated only while
                // bound, while the photos are stored either way.
                if (view.isBound()) {
                    view.showPhotos();
                }

                if (selectedIndex != null) {
                    viewPhoto(selectedIndex);
                }

                if (!photos.isEmpty()) {
                    // The first returned photo supplies the photo id for the upload event.
                    trackPhotoUpload(photos.get(0));
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The error is shown only while the view is bound, but the stack trace is printed in
            // every case.
            if (view.isBound()) {
                view.showError();
            }

            error.printStackTrace();
        }
    }

    private void trackPhotoUpload(GuidePhoto photo) {
        if (trackPhotoUpload) {
            // The flag is cleared before the dequeue, so a request logs at most one event, even
            // when nothing is dequeued.
            setTrackPhotoUpload(false);

            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");

            // A null dequeue result is skipped and nothing is tracked.
            if (event != null) {
                AnalyticsTrackerUtil.trackEvent(event.addProperty("photo_id", photo.getId())
                        .addProperty("guide_id", getGuide().getGuideId()));
            }
        }
    }
}
