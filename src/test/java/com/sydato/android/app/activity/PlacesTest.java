/*
 * Tests the POI list, the details screen and the interactive venue map of the sample guide. Each
 * screen is opened from the intent that the guide home starts for a named module. The first test
 * filters the POI list, opens a POI, adds it to the to-do list and follows its hall pin to the
 * map. The second test taps a region of the map, opens what that region holds, and uses the map
 * search. The last test wraps GuideDatabase to record every cursor the map search opens and checks
 * that each one ends up closed.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.ui.view.MapSearchResultsView;
import com.sydato.android.ui.view.MapSearchView;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    private Context context;

    @Before
    public void openGuide() {
        context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
    }

    /** Opens the guide home's module with the given name. */
    private Intent module(String name) {
        GuideHomeActivity home = Robolectric.buildActivity(GuideHomeActivity.class,
                UriLauncher.getIntent("gb://guide/1024", context)).setup().get();
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void poiListSearchDetailsToDoAndMapPin() {
        // The list filters as text is typed: "deli" leaves 1 of the 2 POIs, "zzz" leaves none and
        // shows the empty view, and clearing the text brings both back.
        PoisActivity pois = Robolectric.buildActivity(PoisActivity.class, module("Food & Drink")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Food & Drink", pois.getSupportActionBar().getTitle());
        ListView list = (ListView) pois.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        EditText search = (EditText) pois.findViewById(R.id.pois_search);
        search.setText("deli");
        assertEquals(1, list.getCount());
        search.setText("zzz");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, pois.findViewById(android.R.id.empty).getVisibility());
        search.setText("");
        assertEquals("Coffee Cart", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.poi_row_name)).getText().toString());
        // Before the POI is on the to-do list, its row's checkmark is GONE. A row view built after
        // the to-do click shows it VISIBLE.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.poi_row_checkmark).getVisibility());

        shadowOf(list).performItemClick(0);
        PoiActivity details = Robolectric.buildActivity(PoiActivity.class, shadowOf(pois).getNextStartedActivity()).setup().get();
        assertEquals("Coffee Cart", text(details, R.id.poi_name));
        assertEquals("Espresso all day.", text(details, R.id.poi_description));
        details.findViewById(R.id.poi_todo).performClick();
        assertEquals(details.getString(R.string.poi_on_todo), text(details, R.id.poi_todo));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.poi_row_checkmark).getVisibility());

        // Its place in the hall opens the interactive map there.
        ViewGroup pins = (ViewGroup) details.findViewById(R.id.poi_locations);
        assertEquals("Main Hall", ((Button) pins.getChildAt(0)).getText().toString());
        assertEquals("Pier 3", ((Button) pins.getChildAt(1)).getText().toString());
        // The first pin, "Main Hall", opens MapActivity with that hall already selected.
        pins.getChildAt(0).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Main Hall", text(map, R.id.selection_text));
    }

    @Test
    public void interactiveMapRegionsSelectionAndSearch() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, module("Venue Map")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Venue Map", map.getSupportActionBar().getTitle());
        // With nothing selected yet, the selection text counts the places on the map.
        assertEquals("1 place on this map", text(map, R.id.selection_text));

        // A tap on the hall's region (640x480 image, region 40,40 400x240) selects it.
        View regions = ((ViewGroup) map.findViewById(R.id.map_frame)).getChildAt(0);
        // The smaller of the two ratios fits the whole 640x480 image into the view. The tap point
        // (240, 160) is the centre of the region: 40 + 400 / 2 = 240 and 40 + 240 / 2 = 160.
        float scale = Math.min(regions.getWidth() / 640f, regions.getHeight() / 480f);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make a tap rather than a drag.
        regions.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240 * scale, 160 * scale, 0));
        regions.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 240 * scale, 160 * scale, 0));
        assertEquals("Main Hall", text(map, R.id.selection_text));
        map.findViewById(R.id.selection_view).performClick();
        AlertDialog held = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists the 6 things held in the hall. Its first item opens POI 201.
        assertEquals(6, held.getListView().getCount());
        shadowOf(held).clickOnItem(0);
        Intent poi = shadowOf(map).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), poi.getComponent().getClassName());
        assertEquals("201", poi.getStringExtra("id"));

        // The map search finds a workshop on the first floor and selects its room there.
        shadowOf(map).clickMenuItem(R.id.map_search);
        shadowOf(Looper.getMainLooper()).idle();
        MapSearchView searchView = (MapSearchView) map.getSupportActionBar().getCustomView();
        searchView.setText("zzz");
        assertEquals(0, searchView.getAdapter().getCount());
        searchView.setText("Workshop");
        // Position 0 holds the section header "Events", so the click at position 1 picks the first
        // actual result.
        assertEquals("Events", searchView.getAdapter().getItem(0).toString());
        searchView.getOnItemClickListener().onItemClick(null, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Offline First Workshop - Room Elbe", text(map, R.id.selection_text));
        map.findViewById(R.id.selection_view).performClick();
        Intent session = shadowOf(map).getNextStartedActivity();
        assertEquals("102", session.getStringExtra("id"));
        assertEquals("com.sydato.android.app.activity.guide.details.session.EventActivity", session.getComponent().getClassName());
    }

    @Test
    public void mapSearchClosesEveryCursor() {
        Guide guide = GuideSet.get().get("sydatosummit");
        final List<Cursor> cursors = new ArrayList<Cursor>();
        // Anonymous subclass that passes each of the three map-search queries through keep(),
        // which records the returned cursor before handing it back.
        GuideDatabase db = new GuideDatabase(guide.getDatabasePath(), context) {
            @Override
            public Cursor queryMapEventNames(String text, Guide g) {
                return keep(super.queryMapEventNames(text, g));
            }

            @Override
            public Cursor queryMapPoiCategory(String text, long categoryId) {
                return keep(super.queryMapPoiCategory(text, categoryId));
            }

            @Override
            public Cursor queryMapLocations(String text) {
                return keep(super.queryMapLocations(text));
            }

            private Cursor keep(Cursor c) {
                cursors.add(c);
                return c;
            }
        };
        // The search runs within this call, so every cursor it opened can be checked as soon as it
        // returns; more than 2 cursors shows that several queries ran.
        new MapSearchResultsView(db, context).search("Hall", guide);
        assertTrue(cursors.size() > 2);
        for (Cursor c : cursors) {
            assertTrue(c.isClosed());
        }
    }
}
