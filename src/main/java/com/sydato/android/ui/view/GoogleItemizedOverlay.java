/*
 * Keeps its own list of map markers for the base itemized overlay. After each change it calls
 * populate, so the base class reads size and createItem again. removeBalloon hides the balloon
 * shown for a tapped marker, using the base class's balloonView.
 */
package com.sydato.android.ui.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers of the Google map screen, each opening its balloon when tapped.
 */
public class GoogleItemizedOverlay extends GoogleAnnotationItemizedOverlay<OverlayItem> {

    /**
     * The base overlay reaches these only through createItem and size, so changes must be followed
     * by populate to show on the map.
     */
    private final ArrayList<GuidebookOverlayItem> items = new ArrayList<GuidebookOverlayItem>();

    public GoogleItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker, mapView);
    }

    public void addOverlay(GuidebookOverlayItem item) {
        items.add(item);
        populate();
    }

    public List<GuidebookOverlayItem> getOverlays() {
        // This returns the list itself, so adding through it skips populate.
        return items;
    }

    public void clear() {
        items.clear();
        populate();
    }

    public void removeBalloon() {
        if (balloonView != null) {
            // The balloon is only hidden, not removed.
            balloonView.setVisibility(View.GONE);
        }
    }

    @Override
    protected OverlayItem createItem(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }
}
