/*
 * A KML LineString: every coordinate tuple of its text, kept in order through KMLGeometry.parse.
 */
package com.sydato.android.model.kml;

import java.util.ArrayList;

public class KMLLineString extends KMLGeometry {

    private final ArrayList<KMLCoordinates> coordinates;

    KMLLineString(String text) {
        coordinates = parse(text);
    }

    public ArrayList<KMLCoordinates> getCoordinates() {
        return coordinates;
    }
}
