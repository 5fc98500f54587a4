/*
 * Stand-in for the Google Maps v1 add-on's ItemizedOverlay: draws its items' marker at each
 * point (bottom centre on the point) and passes a tap on a marker to onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable marker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.marker = defaultMarker;
        // The constructor sets the marker's bounds itself, bottom centre on the point. The library
        // leaves those bounds to the caller, for instance through boundCenterBottom.
        marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(),
                marker.getIntrinsicWidth() - marker.getIntrinsicWidth() / 2, 0);
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public int getLatSpanE6() {
        return span(true);
    }

    public int getLonSpanE6() {
        return span(false);
    }

    private int span(boolean latitude) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Item item : items) {
            int v = latitude ? item.getPoint().getLatitudeE6() : item.getPoint().getLongitudeE6();
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return items.isEmpty() ? 0 : max - min;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point p = new Point();
        for (Item item : items) {
            mapView.toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            // Every item is drawn with the default marker, and the shadow flag is ignored. As a
            // result, MapView's two passes draw each marker twice, where the library draws a
            // shadow in the shadow pass.
            marker.draw(canvas);
            canvas.restore();
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Taps the last-drawn item whose marker covers the tapped point.
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.toPixels(p, null);
        Point at = new Point();
        for (int i = items.size() - 1; i >= 0; i--) {
            mapView.toPixels(items.get(i).getPoint(), at);
            Rect hit = new Rect(marker.getBounds());
            hit.offset(at.x, at.y);
            if (hit.contains(tap.x, tap.y) || (at.x == tap.x && at.y == tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
