/*
 * Controls the screen for one album's photo grid, keeping exactly one of four views visible: grid,
 * progress, empty or error. The grid's adapter is fed a lazily loaded photo list read from
 * persistence by album id. A new instance binds to its view and shows the progress spinner. bind
 * and release let the same object outlive its views: release closes the open photo list, detaches
 * the adapter and drops the view references, and isBound reports whether views are attached. Grid
 * taps and the error view's refresh button are forwarded to the listener.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sydato.android.appcore.R;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.model.Album;
import com.sydato.android.persistence.AlbumPersistence;
import com.sydato.android.ui.adapter.AlbumAdapter;
import com.sydato.android.util.Guide;

import de.greenrobot.dao.query.LazyList;

import java.util.List;

public class AlbumFragmentView {

    private final Album album;
    private final AlbumAdapter adapter;
    private final AlbumPersistence persistence;

    private Listener listener;

    private GridView gridView;
    private View progress;
    private View empty;
    private View error;

    private LazyList<GuidePhoto> photos;

    private Context context;

    public AlbumFragmentView(Album album, Guide guide, View view) {
        // This local shadows the field, so the adapter and persistence get the application context
        // rather than the view's.
        Context context = view.getContext().getApplicationContext();

        this.album = album;
        adapter = new AlbumAdapter(context);
        persistence = new AlbumPersistence(guide, context);

        bind(view);

        showLoading();
    }


    public void showError() {
        gridView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }


    /**
     * An empty result keeps the progress spinner here, whereas showPhotos() shows the empty view.
     */
    public void showPhotosInitial() {
        showPhotos(true);
    }


    public void showPhotos() {
        showPhotos(false);
    }


    public boolean isBound() {
        // Only bind sets context and only release clears it, so this tracks whether view
        // references are held.
        return context != null;
    }


    public void release() {
        if (photos != null) {
            photos.close();
        }

        // Detaching the adapter drops the grid's reference to it before the view references are
        // nulled. bind must run again before any show method is called.
        gridView.setAdapter(null);

        gridView = null;
        progress = null;
        empty = null;
        error = null;

        context = null;
    }


    public void bind(View view) {
        gridView = initGrid(adapter, view);
        progress = view.findViewById(R.id.progress);
        empty = view.findViewById(R.id.empty);
        error = initError(view);

        // Marks the object as bound; this is the view's own context, unlike the application
        // context the constructor uses.
        this.context = view.getContext();
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }


    private void showPhotos(boolean loadingIfEmpty) {
        // Each call closes the previous list before replacing it; the last one is closed in release.
        if (photos != null) {
            photos.close();
        }
        photos = persistence.getPhotos(album.id);

        boolean isEmpty = photos.isEmpty();
        // For example, an album with zero photos shows the spinner from showPhotosInitial but the
        // empty view from showPhotos.
        if (isEmpty) {
            if (loadingIfEmpty) {
                showLoading();
            } else {
                showEmpty();
            }
        } else {
            showPhotos(photos);
        }
    }


    private void showEmpty() {
        gridView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
    }


    private void showPhotos(List<GuidePhoto> photos) {
        gridView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);

        adapter.setPhotos(photos);
    }


    private void showLoading() {
        gridView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
    }


    private GridView initGrid(AlbumAdapter adapter, View view) {
        GridView gridView = (GridView) view.findViewById(R.id.grid);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(gridListener);

        return gridView;
    }


    private View initError(View view) {
        View error = view.findViewById(R.id.error);

        error.findViewById(R.id.refresh).setOnClickListener(refreshListener);

        return error;
    }

    public interface Listener {

        public void onPhotoClicked(int position);
        public void onRefreshClicked(View view);
    }

    /**
     * Reports only the grid position, not the photo itself.
     */
    private final AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                listener.onPhotoClicked(position);
            }
        }
    };


    /**
     * Passes the refresh button view itself to the listener.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRefreshClicked(v);
            }
        }
    };
}
