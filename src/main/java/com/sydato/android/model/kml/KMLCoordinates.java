/*
 * Splits one KML tuple at commas into longitude then latitude, each trimmed, and drops any
 * altitude; "-122.08, 37.42,0" gives lon "-122.08" and lat "37.42".
 */
package com.sydato.android.model.kml;

/**
 * One KML coordinate, kept as written ("lon,lat[,alt]").
 */
public class KMLCoordinates {

    private final String lat;
    private final String lon;

    public KMLCoordinates(String tuple) {
        String[] parts = tuple.split(",");
        lon = parts[0].trim();
        // A tuple without a comma throws ArrayIndexOutOfBoundsException here.
        lat = parts[1].trim();
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
