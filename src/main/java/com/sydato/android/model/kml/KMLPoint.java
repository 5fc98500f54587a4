/*
 * A KML Point: the first tuple of its coordinate text. Further tuples are ignored, and empty text
 * throws.
 */
package com.sydato.android.model.kml;

public class KMLPoint extends KMLGeometry {

    private final KMLCoordinates coordinates;

    KMLPoint(String text) {
        coordinates = parse(text).get(0);
    }

    public KMLCoordinates getCoordinates() {
        return coordinates;
    }
}
