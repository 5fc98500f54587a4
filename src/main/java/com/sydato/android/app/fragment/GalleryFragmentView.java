/*
 * Wraps the inflated photo pager layout: a GalleryAdapter feeds a ViewPager, a loading view is
 * hidden once photos arrive, and the current pager position is used to look up the shown photo and
 * its bitmap. Each page selection, and the first page once laid out, sends a PhotoView analytics
 * event carrying the photo id and the guide id set through setGuideId.
 */
package com.sydato.android.app.fragment;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.appcore.R;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.ui.adapter.GalleryAdapter;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.util.List;

public class GalleryFragmentView {

    /**
     * Zero until setGuideId is called; the first page's event is posted, which lets a guide id set
     * right after inflate reach it.
     */
    private long guideId;

    public static GalleryFragmentView inflate(LayoutInflater inflater,
                                              ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_photo_view, container, false);
        return new GalleryFragmentView(view);
    }

    private final View view;
    private final GalleryAdapter adapter;
    private final ViewPager viewPager;
    private final View loadingView;

    public View getView() {
        return view;
    }

    public int getPositionPager() {
        return viewPager.getCurrentItem();
    }

    public Bitmap getBitmapPosition(int position) {
        return adapter.getBitmapAtPosition(position);
    }

    public void setCurrentPage(int page){
        viewPager.setCurrentItem(page);
    }

    public void setPhotos(List<GuidePhoto> photos) {
        viewPager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        this.adapter.setPhotos(photos);
    }

    public void setGuideId(long guideId) {
        this.guideId = guideId;
    }

    public GuidePhoto getCurrentPhoto() {
        int position = viewPager.getCurrentItem();
        // Needs an adapter item at the current position, that is, at least one loaded photo.
        return adapter.getItem(position).getPhoto();
    }

    private GalleryFragmentView(View view) {
        this.view = view;
        this.adapter = new GalleryAdapter(view.getContext());
        // initViewPager registers pageChangeListener, a field whose initializer has already run
        // before this constructor body, so the listener is not null here.
        this.viewPager = initViewPager(adapter, view);
        viewPager.setPageMargin(view.getContext().getResources().getDimensionPixelOffset(R.dimen.view_pager_fragment_margin));
        loadingView = view.findViewById(R.id.loading);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int index) {
            trackPhotoView(adapter.getItem(index).getPhoto());
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    private ViewPager initViewPager(final GalleryAdapter adapter, View view) {
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The first page gets no selection callback, so track it once laid out
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // A pager already moved elsewhere, as by setCurrentPage, is skipped, so only page
                // 0 gets this extra event.
                if(viewPager.getCurrentItem() == 0) {
                    pageChangeListener.onPageSelected(0);
                }
            }
        });

        return viewPager;
    }

    private void trackPhotoView(GuidePhoto photo) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("PhotoView")
                .addProperty("photo_id", photo.getId())
                .addProperty("guide_id", guideId)
                .build());
    }
}
