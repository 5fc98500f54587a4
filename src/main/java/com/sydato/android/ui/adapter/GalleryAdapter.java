/*
 * Backs a photo gallery pager: setPhotos wraps each guide photo in a page, and a page builds its
 * view only when the pager asks it to inflate. At that point a view holder starts an asynchronous
 * Picasso load into a Target. The Target fills the zoomable photo view, hides the loading
 * indicator and remembers the bitmap, while the caption is shown or hidden. getBitmapAtPosition
 * reads that remembered bitmap, so it yields an image only after the page at that position has
 * been inflated and its load has succeeded.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.network.PicassoWithFixedSSL;
import com.sydato.android.ui.view.Page;
import com.sydato.android.ui.view.ViewPagerAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryAdapter extends ViewPagerAdapter<GalleryAdapter.PhotoPage> {

    private List<PhotoPage> listPhotoPage;

    public GalleryAdapter(Context context) {
        super(context);
    }

    public void setPhotos(List<GuidePhoto> photos) {
        // A fresh list is built on every call, so pages from an earlier set, and the bitmaps their
        // holders keep, are dropped rather than merged.
        listPhotoPage = new ArrayList<>();
        for (GuidePhoto photo : photos) {
            listPhotoPage.add(new PhotoPage(photo));
        }
        setPages(listPhotoPage);
    }

    public Bitmap getBitmapAtPosition(int position) {
        return listPhotoPage.get(position).getGalleryPhotoView().getBitmap();
    }

    public static class PhotoPage implements Page {
        private final GuidePhoto photo;
        private GalleryPhotoView galleryPhotoView;

        private PhotoPage(GuidePhoto photo) {
            this.photo = photo;
        }

        public GuidePhoto getPhoto() {
            return photo;
        }

        @Override
        public View inflate(LayoutInflater inflater, ViewGroup container) {
            final View view = inflater.inflate(R.layout.view_gallery_photo, container, false);
            // Each inflate replaces the holder, so getGalleryPhotoView refers to the most recently
            // inflated view for this photo.
            galleryPhotoView = new GalleryPhotoView(view);
            galleryPhotoView.showPhoto(photo);
            return view;
        }

        public GalleryPhotoView getGalleryPhotoView() {
            return galleryPhotoView;
        }

    }

    private static class GalleryPhotoView {

        private final Context context;

        private final View loadingView;
        private final PhotoView photoView;
        private final TextView captionView;
        /**
         * Set by a successful load and cleared, after recycling, by a failed one; it is null until
         * the first load completes.
         */
        private Bitmap mBitmap;

        private GalleryPhotoView(View view) {
            context = view.getContext().getApplicationContext();
            loadingView = view.findViewById(R.id.loading);
            photoView = (PhotoView)view.findViewById(R.id.photo_view);
            captionView = (TextView)view.findViewById(R.id.caption);
        }

        public void showPhoto(GuidePhoto photo) {
            loadPhoto(photo.getUrl());
            showCaption(photo.getCaption());
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        private void loadPhoto(String url) {
            // Loading into a Target delivers a Bitmap instead of setting an ImageView directly,
            // which is what lets the holder keep the bitmap for getBitmap.
            PicassoWithFixedSSL.with(context.getApplicationContext()).load(url).into(target);
        }

        /**
         * Kept in a field because Picasso holds targets only weakly; an anonymous target passed
         * straight to into() could be collected before the load finishes.
         */
        private Target target = new Target() {
            private WeakReference<View> loadingViewRef;

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mBitmap = bitmap;
                photoView.setImageBitmap(bitmap);

                // loadingViewRef stays null if Picasso delivers from memory without calling
                // onPrepareLoad, and then the page's own loading view is hidden.
                final View loadingView = (loadingViewRef != null) ? loadingViewRef.get()
                        : GalleryPhotoView.this.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // A weak reference, so a pending load does not keep the loading view alive once
                // the page is torn down.
                loadingViewRef = new WeakReference<View>(loadingView);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failure recycles any bitmap an earlier load left, so getBitmap returns null
                // rather than a recycled bitmap.
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
            }
        };

        private void showCaption(String caption) {
            // TextUtils.isEmpty treats null and "" alike, so a missing caption hides the caption
            // view.
            if (TextUtils.isEmpty(caption)) {
                captionView.setVisibility(View.GONE);
            } else {
                captionView.setVisibility(View.VISIBLE);
                captionView.setText(caption);
            }
        }
    }
}
