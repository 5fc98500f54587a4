package com.sydato.android.model.kml;

/**
 * A line's colour (KML "aabbggrr" hex) and width in pixels.
 */
public class KMLLineStyle {

    public String color;
    public float width = 1;
}
