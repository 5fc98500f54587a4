/*
 * Robolectric tests that start the Google-maps screen for the sample guide and check its marker
 * overlay, route overlay, balloon and map view. Each screen is started from an intent that carries
 * the guide identifier plus extras such as "poi", "poicreate", "eventcreate", "catcreate" or
 * "kmlurl". Before each test the bundled guide is installed from assets and the activity's static
 * current map point is cleared. The start helper builds the intent and drains the main looper, and
 * waitFor polls for work that finishes in the background. The titles and routes helpers reduce
 * overlays to values that can be compared. The tests read the package-visible fields
 * itemizedOverlay and pathItemizedOverlay directly, so they must stay in this package.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.kml.KMLRouteOverlay;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.ui.view.GuidebookOverlayItem;
import com.sydato.server.StoreServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GmapsActivityTest {

    private Context context;

    @Before
    public void openGuide() {
        context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        // The current map point is static on GmapsActivity, so it would outlive a test. It is
        // cleared here so that a point left by an earlier test is gone before the next screen is
        // built.
        GmapsActivity.setCurMapGeoPoint(null);
    }

    /**
     * Extras come as alternating key and value pairs: start("kmlurl", url) adds one extra, and an
     * odd count throws at extras[i + 1]. The prodIdent extra is always set. setup() runs the
     * activity through create, start and resume, and the idle then runs any work posted to the
     * main thread before the caller asserts.
     */
    private GmapsActivity start(String... extras) {
        Intent intent = new Intent(context, GmapsActivity.class).putExtra("prodIdent", "sydatosummit");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        GmapsActivity map = Robolectric.buildActivity(GmapsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private static List<String> titles(List<GuidebookOverlayItem> items) {
        List<String> titles = new ArrayList<String>();
        for (GuidebookOverlayItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Checks up to 500 times with a 10 ms sleep between checks, about 5 seconds in all. Each round
     * idles the main looper so that results handed back from background threads are delivered. The
     * final assertTrue fails the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static View balloon(GmapsActivity map) {
        // The balloon is the pop-up that the marker overlay shows for its selected item; the tests
        // find its title, snippet and button inside it by id.
        return map.itemizedOverlay.balloonView;
    }

    @Test
    public void venueShowsWithItsBalloonAndItsButtonOpensTheGuidesDetails() {
        GmapsActivity map = start();

        assertEquals(titles(map.itemizedOverlay.getOverlays()).toString(), "[Harbour Congress Centre]");
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        // The latitude is in microdegrees: 53543400 is 53.5434 degrees, the same value that
        // appears later in the external maps intent's geo: URI.
        assertEquals(53543400, mapView.getMapCenter().getLatitudeE6());
        assertEquals(16, mapView.getZoomLevel());
        assertEquals(View.VISIBLE, balloon(map).getVisibility());
        assertEquals("Am Sandtorkai 1, 20457 Hamburg", ((TextView) balloon(map).findViewById(R.id.balloon_item_snippet)).getText().toString());

        // On the venue marker, the button with id close_img_button opens PoiActivity for the whole
        // guide. The started intent has guideId 1024 and no "id" extra.
        balloon(map).findViewById(R.id.close_img_button).performClick();
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1024, details.getIntExtra("guideId", -1));
        assertFalse(details.hasExtra("id"));
    }

    @Test
    public void poiDetailsPinOpensThePoiOnTheMapAndItsBalloonOpensTheDetails() {
        // Starts from the details screen of POI 205. Its second location pin, at index 1, is the
        // Google-maps place. The intent that pin starts is fed straight into a new GmapsActivity,
        // so the hand-off is checked from both sides.
        Intent intent = new Intent(context, PoiActivity.class).putExtra("guideId", 1024).putExtra("id", "205");
        PoiActivity details = Robolectric.buildActivity(PoiActivity.class, intent).setup().get();
        ViewGroup pins = (ViewGroup) details.findViewById(R.id.poi_locations);
        assertEquals(2, pins.getChildCount());
        Button gmapPin = (Button) pins.getChildAt(1);
        assertEquals("Fish Market", gmapPin.getText().toString());
        gmapPin.performClick();
        Intent mapIntent = shadowOf(details).getNextStartedActivity();

        GmapsActivity map = Robolectric.buildActivity(GmapsActivity.class, mapIntent).setup().get();
        assertEquals(titles(map.itemizedOverlay.getOverlays()).toString(), "[Fish Market Stand]");
        GeoPoint point = map.itemizedOverlay.getOverlays().get(0).getPoint();
        assertEquals(53544700, point.getLatitudeE6());
        assertEquals(9952600, point.getLongitudeE6());
        assertEquals("Fish Market Stand", ((TextView) balloon(map).findViewById(R.id.balloon_item_title)).getText().toString());

        balloon(map).findViewById(R.id.close_img_button).performClick();
        // Going back from the map, the balloon starts PoiActivity again with the same POI id,
        // "205", as a string extra.
        Intent back = shadowOf(map).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("205", back.getStringExtra("id"));
    }

    @Test
    public void markersSurviveARecreation() throws Exception {
        // Three screens are each rebuilt with recreate(): one POI given by "poi", the venue with
        // no extra, and a KML route. The route case adds "kmlurl" to a copy of the POI intent.
        // After recreate(), controller.get() returns the new instance, so the assertions check
        // what the rebuilt activity restored.
        Intent intent = new Intent(context, GmapsActivity.class).putExtra("prodIdent", "sydatosummit").putExtra("poi", "205");
        ActivityController<GmapsActivity> controller = Robolectric.buildActivity(GmapsActivity.class, intent).setup();
        controller.recreate();
        assertEquals("[Fish Market Stand]", titles(controller.get().itemizedOverlay.getOverlays()).toString());

        ActivityController<GmapsActivity> venue = Robolectric.buildActivity(GmapsActivity.class, new Intent(context, GmapsActivity.class).putExtra("prodIdent", "sydatosummit")).setup();
        venue.recreate();
        assertEquals("[Harbour Congress Centre]", titles(venue.get().itemizedOverlay.getOverlays()).toString());

        final ActivityController<GmapsActivity> route = Robolectric.buildActivity(GmapsActivity.class, new Intent(intent).putExtra("kmlurl", "harbour-walk.kml")).setup();
        route.recreate();
        // The route loads asynchronously, so the path overlay is polled instead of being checked
        // at once.
        waitFor(() -> route.get().pathItemizedOverlay.getOverlays().size() > 0);
    }

    @Test
    public void poisStillLoadingWhenTheScreenStopsArePlacedWhenItComesBackAndFitted() {
        // A PausedExecutorService takes the place of the AsyncTask executor, so background jobs
        // run only when runAll() is called. The steps run in order: first jobs, then pause and
        // stop the screen, then the jobs queued while it was stopped, then restart and resume and
        // run the rest. POIs 205 and 203 must still both be placed, and the map fitted to them.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent intent = new Intent(context, GmapsActivity.class).putExtra("prodIdent", "sydatosummit").putExtra("poicreate", "205,203");
        ActivityController<GmapsActivity> controller = Robolectric.buildActivity(GmapsActivity.class, intent).setup();
        background.runAll();
        controller.pause().stop();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        GmapsActivity map = controller.restart().resume().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Fish Market Stand, Coffee Cart]", titles(map.itemizedOverlay.getOverlays()).toString());
        // Worked number: (53544700 + 53543100) / 2 = 53543900, the latitude halfway between the
        // two markers.
        assertEquals((53544700 + 53543100) / 2, ((MapView) map.findViewById(R.id.mapView)).getMapCenter().getLatitudeE6());
    }

    @Test
    public void sessionsAndCategoriesArePlottedOnlyWhereTheyHaveGoogleMapPlaces() throws Exception {
        // "eventcreate" takes comma-separated session ids, and only one of the two ends up as a
        // marker. Its balloon snippet shows the session's day and time instead of an address.
        GmapsActivity sessions = start("eventcreate", "103,101");
        // 101 is in a hall on the guide's own map; the first session is also opened.
        assertEquals("[Harbour Walk]", titles(sessions.itemizedOverlay.getOverlays()).toString());
        assertEquals("Thu 12 Jun, 19:00", ((TextView) balloon(sessions).findViewById(R.id.balloon_item_snippet)).getText().toString());

        // Category 17 is loaded in the background, hence the wait. The loop then requires every
        // plotted item to be Coffee Cart, so any extra marker fails the test.
        final GmapsActivity food = start("catcreate", "17");
        // Coffee Cart (Pier 3) and Deli Corner (a hall only): the first is plotted and opened.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return food.itemizedOverlay.getOverlays().size() >= 1;
            }
        });
        for (GuidebookOverlayItem item : food.itemizedOverlay.getOverlays()) {
            assertEquals("Coffee Cart", item.getTitle());
            assertEquals(53543100, item.getPoint().getLatitudeE6());
        }
    }

    @Test
    public void moduleRowShowsTheBundlesKmlRouteOnceWithItsStopsAndTheCategorysMarkersOnASatelliteMap() throws Exception {
        // The intent comes from clicking the "Harbour Map" row on the guide home, so the extras
        // are the module's own rather than built by hand. Both overlays fill asynchronously and
        // are awaited together.
        final GmapsActivity map = Robolectric.buildActivity(GmapsActivity.class, GuideHomeActivityTest.openModule("Harbour Map")).setup().get();
        waitFor(() -> map.pathItemizedOverlay.getOverlays().size() > 0 && map.itemizedOverlay.getOverlays().size() > 0);
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        assertEquals("Harbour Map", map.getTitle().toString());
        assertEquals("Coffee Cart", map.itemizedOverlay.getOverlays().get(0).getTitle());
        assertEquals("[Start, Finish]", titles(map.pathItemizedOverlay.getOverlays()).toString());
        // routes() counts KMLRouteOverlay instances on the map view. Exactly 1 means the route was
        // added once, even though the stops and markers arrive as well.
        assertEquals(1, routes(mapView));
        // The longitude asserted next works out to (9988600 + 9952600) / 2 = 9970600 microdegrees.
        assertTrue(mapView.isSatellite());
        // Fitted to the stops: centred between them.
        assertEquals((9988600 + 9952600) / 2, mapView.getMapCenter().getLongitudeE6());
    }

    @Test
    public void kmlRouteFromAUrlOnTheServer() throws Exception {
        // Port 0 lets the server take any free port, which getPort() reads back. The finally block
        // stops the server even when an assertion fails, so it does not keep running into later
        // tests.
        StoreServer server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        try {
            final GmapsActivity map = start("kmlurl", "http://localhost:" + server.getPort() + "/kml/sydatosummit/harbour-walk.kml");
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return map.pathItemizedOverlay.getOverlays().size() > 0;
                }
            });
            assertEquals(1, routes((MapView) map.findViewById(R.id.mapView)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchPanelFindsPicksAndPlotsAllResults() {
        GmapsActivity map = start();
        // mapsShowButton opens the search panel. The first query advances the main looper clock by
        // 100 ms before the results are counted. The results list shows a divider titled with the
        // result's category.
        map.findViewById(R.id.mapsShowButton).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.searchContainer).getVisibility());
        EditText searchBar = (EditText) map.findViewById(R.id.searchBar);
        ListView results = (ListView) map.findViewById(android.R.id.list);

        searchBar.setText("Coffee");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, results.getCount());
        assertEquals("Food & Drink", ((TextView) map.findViewById(R.id.searchDividerTitle)).getText().toString());
        // Clicking a result replaces the current markers with that single result.
        shadowOf(results).performItemClick(0);
        assertEquals("[Coffee Cart]", titles(map.itemizedOverlay.getOverlays()).toString());
        // A session with no place, or none on this map, is not plotted at all.
        searchBar.setText("Exhibition");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(results).performItemClick(0);
        assertEquals("[]", titles(map.itemizedOverlay.getOverlays()).toString());

        searchBar.setText("zzz");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.getCount());
        assertEquals("No results.", ((TextView) map.findViewById(R.id.mapsNoSearchResults)).getText().toString());

        // Submitting plots every result, sessions as sessions.
        searchBar.setText("Harbour");
        shadowOf(Looper.getMainLooper()).idle();
        // IME_ACTION_SEARCH submits the query, and every result is then plotted. A session appears
        // as a marker under its own title.
        searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[Harbour Walk]", titles(map.itemizedOverlay.getOverlays()).toString());
    }

    @Test
    public void myLocationAndTheExternalMapsApp() {
        GmapsActivity map = start();
        // The native-maps button fires ACTION_VIEW with a geo: URI in degrees. 53543400
        // microdegrees is written as 53.5434, and the same point is used both as the coordinates
        // and as the query.
        map.findViewById(R.id.mapsNativeButton).performClick();
        Intent external = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("geo:53.5434,9.9886?q=53.5434,9.9886", external.getDataString());

        map.findViewById(R.id.mapsMyLocationButton).performClick();
        // With no permission and no known fix, the my-location button only shows the
        // GMAPS_NO_LOCATION toast.
        assertEquals(map.getString(R.string.GMAPS_NO_LOCATION), ShadowToast.getTextOfLatestToast());

        // After ACCESS_FINE_LOCATION is granted and GPS is given a last known fix, the same click
        // centres the map on that fix: 53.55 degrees is 53550000 microdegrees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.55);
        here.setLongitude(9.99);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        map.findViewById(R.id.mapsMyLocationButton).performClick();
        assertEquals(53550000, ((MapView) map.findViewById(R.id.mapView)).getMapCenter().getLatitudeE6());
    }

    private static int routes(MapView mapView) {
        int routes = 0;
        for (Overlay overlay : mapView.getOverlays()) {
            routes += overlay instanceof KMLRouteOverlay ? 1 : 0;
        }
        return routes;
    }
}
