/*
 * Base of the KML shapes, holding the coordinate-text parser that both KMLPoint and KMLLineString
 * use.
 */
package com.sydato.android.model.kml;

import java.util.ArrayList;

/**
 * A placemark's shape: a KMLPoint or a KMLLineString.
 */
public abstract class KMLGeometry {

    static ArrayList<KMLCoordinates> parse(String text) {
        ArrayList<KMLCoordinates> coordinates = new ArrayList<KMLCoordinates>();
        // Any run of whitespace separates tuples, so " 0,0 \n 1,1 " gives two. Blank text gives an
        // empty list, because its single empty token is skipped.
        for (String tuple : text.trim().split("\\s+")) {
            if (!tuple.isEmpty()) {
                coordinates.add(new KMLCoordinates(tuple));
            }
        }
        return coordinates;
    }
}
