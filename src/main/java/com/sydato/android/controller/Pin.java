package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.GmapsActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.model.GuideParams;
import com.sydato.android.util.Guide;

/**
 * Where a POI or session can be shown on a map: on one of the guide's interactive maps, on the
 * Google map screen, or, without Google Maps, on a web map.
 */
public abstract class Pin {

    private final int locationId;

    Pin(int locationId) {
        this.locationId = locationId;
    }

    public int getLocationId() {
        return locationId;
    }

    /** The screen that shows the pin. */
    public abstract Intent getIntent(Context context, Guide guide);

    /** The location on one interactive map. */
    public static class Interactive extends Pin {
        private final int mapId;

        public Interactive(int locationId, int mapId) {
            super(locationId);
            this.mapId = mapId;
        }

        @Override
        public Intent getIntent(Context context, Guide guide) {
            Intent intent = new Intent(context, MapActivity.class);
            new GuideParams(guide.getGuideId()).setAsExtras(intent);
            intent.putExtra("mapId", mapId);
            intent.putExtra("locationId", getLocationId());
            return intent;
        }
    }

    private abstract static class Gmap extends Pin {
        private final String extra;
        private final int id;

        Gmap(int locationId, String extra, int id) {
            super(locationId);
            this.extra = extra;
            this.id = id;
        }

        @Override
        public Intent getIntent(Context context, Guide guide) {
            Intent intent = new Intent(context, GmapsActivity.class);
            intent.putExtra("prodIdent", guide.getProductIdentifier());
            intent.putExtra(extra, String.valueOf(id));
            return intent;
        }
    }

    /** A session's place on the Google map screen. */
    public static class GmapEventPin extends Gmap {
        public GmapEventPin(int locationId, int eventId) {
            super(locationId, "event", eventId);
        }
    }

    /** A POI's place on the Google map screen. */
    public static class GmapPoiPin extends Gmap {
        public GmapPoiPin(int locationId, int poiId) {
            super(locationId, "poi", poiId);
        }
    }

    /** A Google-map place opened as a web map, for devices without Google Maps. */
    public static class GmapWebPin extends Pin {
        private final double latitude;
        private final double longitude;

        public GmapWebPin(GuideLocation location) {
            super(location.getId().intValue());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        @Override
        public Intent getIntent(Context context, Guide guide) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + latitude + "," + longitude));
        }
    }
}
