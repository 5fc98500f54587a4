/*
 * Stand-in for the Google Maps v1 add-on's MapController: moves and zooms its MapView at once.
 */
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
        mapView.requestLayout();
        mapView.invalidate();
        return mapView.zoom;
    }

    /**
     * The closest zoom at which both spans fit in the view.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = MapView.MAX_ZOOM;
        while (zoom > MapView.MIN_ZOOM && (mapView.toPixelSpan(lonSpanE6, zoom) > mapView.viewWidth()
                || mapView.toPixelSpan(latSpanE6, zoom) > mapView.viewHeight())) {
            zoom--;
        }
        setZoom(zoom);
    }
}
