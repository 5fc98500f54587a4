package com.sydato.android.model.kml;

import java.util.ArrayList;

/**
 * The placemarks of a KML Folder, those of folders inside it included.
 */
public class KMLFolder {

    final ArrayList<KMLPlacemark> placemarks = new ArrayList<KMLPlacemark>();

    public ArrayList<KMLPlacemark> getPlacemarks() {
        return placemarks;
    }
}
