/*
 * init receives the opened guide. It adds a drawn RegionMapView to the layout, links the map
 * spinner to showMap and shows the map from the "mapId" argument, or else the one with the lowest
 * Rank. showMap loads that map's regions and image. select marks a location in the view and hands
 * the selection to the bar. Search picks arrive as MapSearchDataItem events on the default
 * EventBus, which the fragment listens to only between onResume and onPause. RegionMapView uses
 * one scale factor both for drawing and for hit-testing taps, so a tap lands on the region drawn
 * under the finger.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuideMap;
import com.sydato.android.guide.GuideMapDao;
import com.sydato.android.guide.GuideRegion;
import com.sydato.android.guide.GuideRegionDao;
import com.sydato.android.model.MapSearchDataItem;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.ui.view.MapActivityView;
import com.sydato.android.ui.view.MapSpinner;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The guide's interactive maps: the map picked in the spinner (or named by the "mapId" argument)
 * with its regions; a tapped region, a search pick or the "locationId" argument selects a place,
 * and the selection bar opens what it holds.
 */
public class MapContainerFragment extends GuideFragment {

    private MapActivityView mapActivityView;
    private RegionMapView regionMap;
    /**
     * Lets the spinner and search skip reloading the map already on screen, which would also clear
     * the current selection.
     */
    private GuideMap currentMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_container, container, false);
    }

    @Override
    protected void init(Guide guide) {
        // Built in code and added to the frame, so init must run after onCreateView has produced
        // getView().
        regionMap = new RegionMapView(getActivity());
        ((ViewGroup) getView().findViewById(R.id.map_frame)).addView(regionMap);
        mapActivityView = new MapActivityView(getView(), guide, getSherlockActivity());
        mapActivityView.setListener(new MapActivityView.Listener() {
            @Override
            public void onMapSelected(GuideMap map) {
                if (!map.equals(currentMap)) {
                    showMap(map);
                }
            }
        });
        GuideMapDao mapDao = session.getGuideMapDao();
        Bundle args = getArguments();
        // The int argument is widened to long for the DAO; without one, the first map by Rank is
        // used. If a guide has no maps, map is null and no map is shown.
        GuideMap map = args.containsKey("mapId") ? mapDao.load((long) args.getInt("mapId"))
                : mapDao.queryBuilder().orderAsc(GuideMapDao.Properties.Rank).limit(1).unique();
        if (map != null) {
            showMap(map);
        }
        // Selecting after showMap matters: showMap resets the selection, so doing these in the
        // other order would lose the location.
        if (args.containsKey("locationId")) {
            select(RegionSelection.atLocation(db(), args.getInt("locationId")));
        }
    }

    private SQLiteDatabase db() {
        return session.getDatabase();
    }

    /**
     * Replaces the image and regions and clears any selection in the view.
     */
    private void showMap(GuideMap map) {
        currentMap = map;
        List<GuideRegion> regions = session.getGuideRegionDao().queryBuilder()
                .where(GuideRegionDao.Properties.MapId.eq(map.getId())).list();
        regionMap.show(getGuide().getBundle().getBitmap(map.getImage()), regions);
        mapActivityView.setSpinnerItem(new MapSpinner.MapSpinnerItem(map));
        // The region count of the new map is passed to the bar.
        mapActivityView.setRegionCount(regions.size());
    }

    private void select(RegionSelection selection) {
        // The view reads this field in onDraw; invalidate redraws it with the location
        // highlighted.
        regionMap.selectedLocation = selection.locationId;
        regionMap.invalidate();
        mapActivityView.setSelection(selection);
        mapActivityView.showSelection();
    }

    /**
     * A pick in the map search: shows the first map with a region for it and selects it there.
     */
    public void onEventMainThread(MapSearchDataItem item) {
        // A "location" pick looks up its region directly. Any other type is matched through
        // guidebook_location_metadata on obj_type and obj_id. In both cases ordering by map_id and
        // taking one row picks the first map that has the place.
        Cursor c = "location".equals(item.type)
                ? db().rawQuery("select location_id, map_id from guidebook_region where location_id = ? order by map_id limit 1",
                        new String[] {String.valueOf(item.id)})
                : db().rawQuery("select R.location_id, R.map_id from guidebook_location_metadata as M, guidebook_region as R"
                        + " where R.location_id = M.loc_id and M.obj_type = ? and M.obj_id = ? order by R.map_id limit 1",
                        new String[] {item.type, String.valueOf(item.id)});
        // With no matching region nothing is selected, but the search still closes below.
        if (c.moveToFirst()) {
            long locationId = c.getLong(0);
            GuideMap map = session.getGuideMapDao().load(c.getLong(1));
            // The map is switched before selecting, because showMap clears the selection.
            if (!map.equals(currentMap)) {
                showMap(map);
            }
            select("location".equals(item.type) ? RegionSelection.atLocation(db(), locationId)
                    : RegionSelection.ofItem(db(), locationId, item));
        }
        // The cursor is closed whether or not a row matched.
        c.close();
        mapActivityView.closeSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so search events are not delivered to a paused or stopped
        // fragment; unregistering in onPause before super keeps the pair balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Always shown in the action bar; the tap is handled in onOptionsItemSelected below.
        menu.add(Menu.NONE, R.id.map_search, 0, R.string.map_search)
                .setIcon(R.drawable.ic_action_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.map_search) {
            mapActivityView.openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A map image, fitted to the view, with its regions drawn over it; a tap on a region selects
     * everything at its location.
     */
    private class RegionMapView extends View {
        /**
         * Regions use a translucent blue; the selected location uses a more opaque orange, so the
         * map stays visible beneath.
         */
        private final Paint regionPaint = new Paint();
        private final Paint selectedPaint = new Paint();
        private Bitmap image;
        private List<GuideRegion> regions = new ArrayList<GuideRegion>();
        /**
         * -1 means nothing is selected; show resets it to this value.
         */
        long selectedLocation = -1;

        RegionMapView(Context context) {
            super(context);
            regionPaint.setColor(Color.argb(90, 21, 101, 192));
            selectedPaint.setColor(Color.argb(140, 245, 124, 0));
        }

        void show(Bitmap image, List<GuideRegion> regions) {
            this.image = image;
            this.regions = regions;
            // A new map starts with no selection, since the previous location's regions are gone.
            selectedLocation = -1;
            invalidate();
        }

        /**
         * Fits the whole image while keeping its aspect ratio. For example, a 1080×1500 view and a
         * 2000×1000 image give min(0.54, 1.5) = 0.54. The scale is 1 before layout (width 0) or
         * when there is no image.
         */
        private float scale() {
            return image == null || getWidth() == 0 ? 1
                    : Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        }

        /**
         * Region coordinates are in image pixels; with s = 0.54, a region at x = 100 with width 50
         * spans 54 to 81 on screen.
         */
        private RectF bounds(GuideRegion region) {
            float s = scale();
            return new RectF(region.getX() * s, region.getY() * s,
                    (region.getX() + region.getWidth()) * s, (region.getY() + region.getHeight()) * s);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float s = scale();
            if (image != null) {
                // The image is scaled into the top-left corner, not centred, which is the same
                // origin the region bounds use.
                canvas.drawBitmap(image, null, new Rect(0, 0, (int) (image.getWidth() * s), (int) (image.getHeight() * s)), null);
            }
            for (GuideRegion region : regions) {
                // Every region whose location matches is highlighted, so a place with several
                // regions lights up in all of them.
                canvas.drawRect(bounds(region), region.getLocationId() == selectedLocation ? selectedPaint : regionPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the finger lifting selects. Returning true for every event, including
            // ACTION_DOWN, is what makes the view receive the ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (GuideRegion region : regions) {
                    // Where regions overlap, the first one in list order wins.
                    if (bounds(region).contains(event.getX(), event.getY())) {
                        select(RegionSelection.atLocation(db(), region.getLocationId()));
                        break;
                    }
                }
            }
            return true;
        }
    }
}
