/*
 * Map overlay that draws one polyline through a list of KML coordinates. The constructor sets the
 * paint once: an anti-aliased blue 3-pixel stroke, replaced by the line style's width and, when
 * given as eight hex digits, its colour. Each draw projects every coordinate through the MapView's
 * current projection and strokes the joined path, so the line follows panning and zooming.
 */
package com.sydato.android.model.kml;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;

/**
 * Draws a KML line on the map in its style's colour and width (blue, 3 px without a style).
 */
public class KMLRouteOverlay extends Overlay {

    private final ArrayList<KMLCoordinates> coordinates;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KMLRouteOverlay(ArrayList<KMLCoordinates> coordinates, KMLLineStyle lineStyle) {
        this.coordinates = coordinates;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);
        if (lineStyle != null) {
            // Any line style overrides the width, and KMLLineStyle's width defaults to 1, so a
            // style without a width draws 1 px rather than 3.
            paint.setStrokeWidth(lineStyle.width);
            // Any other colour form, such as null or six digits, keeps the blue.
            if (lineStyle.color != null && lineStyle.color.length() == 8) {
                // KML writes aabbggrr.
                long abgr = Long.parseLong(lineStyle.color, 16);
                // Reorders the bytes into ARGB. For example, "ff0000ff" parses to 0xff0000ff,
                // giving alpha ff from the top byte, red ff from the low byte, green 00 and blue
                // 00: opaque red. Long parsing is used because eight hex digits above 7fffffff do
                // not fit an int.
                paint.setColor(Color.argb((int) (abgr >> 24) & 0xff, (int) abgr & 0xff, (int) (abgr >> 8) & 0xff, (int) (abgr >> 16) & 0xff));
            }
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // MapView calls draw once for the shadow layer and once for the main layer; returning here
        // draws the line a single time.
        if (shadow) {
            return;
        }
        Path path = new Path();
        Point p = new Point();
        for (int i = 0; i < coordinates.size(); i++) {
            KMLCoordinates c = coordinates.get(i);
            // GeoPoint takes micro-degrees, so latitude 37.42 becomes 37420000. The text is parsed
            // on every draw, and a value that is not a number throws NumberFormatException.
            mapView.getProjection().toPixels(new GeoPoint((int) (Double.parseDouble(c.getLat()) * 1e6),
                    (int) (Double.parseDouble(c.getLon()) * 1e6)), p);
            // The first point starts the path and each later point extends it; an empty list draws
            // nothing.
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
