/*
 * Stand-in for the Google Maps v1 add-on's MyLocationOverlay: follows the device's best enabled
 * location provider and draws the last fix as a dot.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {

    private final LocationManager locationManager;
    private String provider;

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * False when no location provider is enabled.
     */
    public boolean enableMyLocation() {
        provider = locationManager.getBestProvider(new Criteria(), true);
        return provider != null;
    }

    public void disableMyLocation() {
        provider = null;
    }

    /**
     * Always false in this stub, unlike the Maps add-on, which starts the compass and returns true
     * when that succeeds.
     */
    public boolean enableCompass() {
        return false;
    }

    public Location getLastFix() {
        try {
            return provider == null ? null : locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Location fix = getLastFix();
        if (fix != null && !shadow) {
            Point p = mapView.toPixels(new GeoPoint((int) (fix.getLatitude() * 1e6), (int) (fix.getLongitude() * 1e6)), null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 8, paint);
        }
    }
}
