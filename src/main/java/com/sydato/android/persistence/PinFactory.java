package com.sydato.android.persistence;

import android.database.sqlite.SQLiteException;

import com.sydato.android.controller.Pin;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEventLocation;
import com.sydato.android.guide.GuideEventLocationDao;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.guide.GuideLocationDao;
import com.sydato.android.guide.GuidePoiLocation;
import com.sydato.android.guide.GuidePoiLocationDao;
import com.sydato.android.guide.GuideRegion;
import com.sydato.android.guide.GuideRegionDao;
import com.sydato.android.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Factory for converting from address to a previewable pin.
 */
public class PinFactory {
    private final GuideRegionDao regionDao;
    private final GuideLocationDao locationDao;
    private final GuidePoiLocationDao poiLocationDao;
    private final GuideEventLocationDao eventLocationDao;
    private final boolean hasGoogleMaps;

    /**
     * Constructs a new factory from the given guide session.
     */
    public PinFactory(DaoSession daoSession) {
        this.locationDao = daoSession.getGuideLocationDao();
        this.regionDao = daoSession.getGuideRegionDao();
        this.poiLocationDao = daoSession.getGuidePoiLocationDao();
        this.eventLocationDao = daoSession.getGuideEventLocationDao();
        this.hasGoogleMaps = Util.hasGoogleMaps();
    }

    /**
     * Builds a list of pins, potentially empty, for the given location.
     *
     * @param locationId The id for the given location.
     * @return A list of pins which includes this location.
     */
    public ArrayList<Pin> fromLocation(int locationId) {
        // Only loaded for the gmaps check. A missing location is not an error and just yields no
        // pins.
        GuideLocation location = locationDao.load((long) locationId);

        // for gmaps locations, we need the remaining arguments to determine whether to
        // return a Poi or an Event pin. Since we don't really know why this method was
        // called, and there could be multiple events at a given location, we're just going
        // to make return an error.
        if (location != null && "gmaps".equalsIgnoreCase(location.getLocationType())) {
            // Gmaps pins need an event or POI id, which a bare location id does not carry.
            throw new RuntimeException("Use fromPoiLocation() or fromEventLocation() for gmaps location.");
        }

        ArrayList<Pin> result = new ArrayList<>();
        addPinsAtLocation(locationId, result);
        return result;
    }

    /**
     * Builds a list of pins, potentially empty, for the given event.
     *
     * @param eventId The id for the given event.
     * @return A list of pins which include this event.
     */
    public ArrayList<Pin> fromEvent(int eventId) {
        List<GuideEventLocation> eventLocations =
            eventLocationDao
                .queryBuilder()
                .where(GuideEventLocationDao.Properties.EventId.eq(eventId))
                .list();

        return fromEventLocations(eventLocations);
    }

    /**
     * Builds a list of pins, potentially empty, for the given Poi.
     *
     * @param poiId The id for the given Poi.
     * @return A list of pins which include this Poi.
     */
    public ArrayList<Pin> fromPoi(int poiId) {
        List<GuidePoiLocation> poiLocations =
            poiLocationDao
                .queryBuilder()
                .where(GuidePoiLocationDao.Properties.PoiId.eq(poiId))
                .list();

        return fromPoiLocations(poiLocations);
    }

    /**
     * Builds a list of pins, potentially empty, for the given locations.
     *
     * @param eventLocations The relations between an event and its locations.
     * @return A list of pins which include this event.
     */
    public ArrayList<Pin> fromEventLocations(List<GuideEventLocation> eventLocations) {
        ArrayList<Pin> result = new ArrayList<>();
        for (GuideEventLocation eventLocation : eventLocations) {
            GuideLocation location = eventLocation.getLocation();
            // Relations whose location row is missing are skipped rather than failing the whole
            // list.
            if (location != null) {
                // Gmaps locations get a native pin when Google Maps is available and a web pin
                // otherwise. Any other location gets one interactive pin per map that has a region
                // for it.
                if (location.isGmaps()) {
                    if (hasGoogleMaps) {
                        result.add(new Pin.GmapEventPin(
                            location.getId().intValue(),
                            eventLocation.getEventId().intValue()
                        ));
                    } else {
                        result.add(new Pin.GmapWebPin(location));
                    }
                } else {
                    addPinsAtLocation(location.getId().intValue(), result);
                }
            }
        }
        return result;
    }

    /**
     * Builds a list of pins, potentially empty, for the given locations.
     *
     * @param poiLocations The relations between a Poi and its locations.
     * @return A list of pins which include this Poi.
     */
    public ArrayList<Pin> fromPoiLocations(List<GuidePoiLocation> poiLocations) {
        ArrayList<Pin> result = new ArrayList<>();
        for (GuidePoiLocation poiLocation : poiLocations) {
            GuideLocation location = poiLocation.getLocation();
            if (location != null) {
                if (location.isGmaps()) {
                    if (hasGoogleMaps) {
                        result.add(new Pin.GmapPoiPin(
                            location.getId().intValue(),
                            poiLocation.getPoiId().intValue()
                        ));
                    } else {
                        result.add(new Pin.GmapWebPin(location));
                    }
                } else {
                    addPinsAtLocation(location.getId().intValue(), result);
                }
            }
        }
        return result;
    }

    private void addPinsAtLocation(int locationId, List<Pin> result) {
        // One pin per distinct map. Several regions on the same map collapse to one pin because
        // the map ids are collected in a set.
        for (int mapId : mapsWithLocation(locationId)) {
            result.add(new Pin.Interactive(locationId, mapId));
        }
    }

    private Set<Integer> mapsWithLocation(int location_id) {
        Set<Integer> result = new HashSet<>();

        for (GuideRegion region : regionsWithLocation(location_id)) {
            result.add(region.getMapId());
        }

        return result;
    }

    private List<GuideRegion> regionsWithLocation(int locationId) {
        List<GuideRegion> recs;

        try {
            recs = regionDao
                    .queryBuilder()
                    .where(GuideRegionDao.Properties.LocationId.eq(locationId))
                    .list();
        } catch (SQLiteException e) {
            // A failed region query, for example when the table is absent, is treated as no
            // regions, so the location simply gets no interactive pins.
            recs = Collections.emptyList();
        }

        return recs;
    }
}
