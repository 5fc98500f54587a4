package com.sydato.android.ui.view;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.sydato.android.model.GBObject;
import com.sydato.android.model.kml.KMLPlacemark;

/**
 * A map marker with what it stands for: a POI or session (getObj), a KML placemark
 * (getPlacemark), or neither (the venue).
 */
public class GuidebookOverlayItem extends OverlayItem {

    private GBObject obj;
    private KMLPlacemark placemark;

    public GuidebookOverlayItem(GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }

    public GuidebookOverlayItem(GeoPoint point, String title, String snippet, GBObject obj) {
        super(point, title, snippet);
        this.obj = obj;
    }

    public GuidebookOverlayItem(GeoPoint point, String title, String snippet, KMLPlacemark placemark) {
        super(point, title, snippet);
        this.placemark = placemark;
    }

    public GBObject getObj() {
        return obj;
    }

    public KMLPlacemark getPlacemark() {
        return placemark;
    }
}
