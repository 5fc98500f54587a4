/*
 * Stand-in for the Google Maps v1 add-on's MapView: a plain view that keeps a centre, a zoom
 * level and its overlays, maps points to pixels linearly (256 pixels for 360 degrees at zoom 0,
 * doubling per level), draws a flat background and the overlays, pans on drags and hands taps to
 * the overlays. Children are placed at the geo point of their MapView.LayoutParams. No tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = MIN_ZOOM;
    private boolean satellite;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private float downX, downY;
    private GeoPoint downCenter;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    public boolean isSatellite() {
        return satellite;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    private double pixelsPerE6(int zoomLevel) {
        // Latitude gets the same linear scale as longitude. This differs from the library's
        // Mercator projection, where the pixels per degree of latitude grow away from the equator.
        return 256.0 * (1 << zoomLevel) / 360e6;
    }

    int toPixelSpan(int spanE6, int zoomLevel) {
        return (int) Math.round(spanE6 * pixelsPerE6(zoomLevel));
    }

    int viewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                return MapView.this.toPixels(in, out);
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                return MapView.this.fromPixels(x, y);
            }
        };
    }

    Point toPixels(GeoPoint p, Point out) {
        if (out == null) {
            out = new Point();
        }
        double scale = pixelsPerE6(zoom);
        out.x = viewWidth() / 2 + (int) Math.round((p.getLongitudeE6() - center.getLongitudeE6()) * scale);
        out.y = viewHeight() / 2 - (int) Math.round((p.getLatitudeE6() - center.getLatitudeE6()) * scale);
        return out;
    }

    GeoPoint fromPixels(int x, int y) {
        double scale = pixelsPerE6(zoom);
        return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - viewHeight() / 2) / scale),
                center.getLongitudeE6() + (int) Math.round((x - viewWidth() / 2) / scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Satellite mode only switches this flat background colour; no imagery is drawn.
        canvas.drawColor(satellite ? Color.rgb(46, 74, 52) : Color.rgb(236, 232, 220));
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downCenter = center;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downCenter != null && Math.hypot(event.getX() - downX, event.getY() - downY) > 20) {
                    dragged = true;
                    double scale = pixelsPerE6(zoom);
                    controller.setCenter(new GeoPoint(
                            downCenter.getLatitudeE6() + (int) Math.round((event.getY() - downY) / scale),
                            downCenter.getLongitudeE6() - (int) Math.round((event.getX() - downX) / scale)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
                    for (int i = overlays.size() - 1; i >= 0; i--) {
                        if (overlays.get(i).onTap(p, this)) {
                            break;
                        }
                    }
                }
                downCenter = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point p = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // The mode field is never read, so a child with a point is placed there in either
            // mode. The constructor below also leaves mode at MODE_VIEW, while the library's
            // constructor that takes a point uses MODE_MAP.
            if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
                toPixels(((LayoutParams) params).point, p);
            } else {
                p.set(w / 2, h);
            }
            child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
        }
    }

    /**
     * Places a child at a geo point; only BOTTOM_CENTER alignment (the point under the child's
     * bottom centre) is kept.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = 81;
        public static final int MODE_MAP = 0;
        public static final int MODE_VIEW = 1;

        public int mode = MODE_VIEW;
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
