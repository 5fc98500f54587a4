/*
 * Covers finding guides in the store and downloading them: browsing a category's upcoming and past
 * pages, searching by name, the enterprise launch into one category, and how store dates are
 * formatted. Each test starts a StoreServer on a free port, points ApiUtil's base URL at it and
 * installs a tracker that records analytics events into a list; the download test reads the last
 * of these events. await, shared by the other test classes, polls a condition while moving the
 * main looper and its clock forward, which the asynchronous loads depend on.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.EnterpriseBuild;
import com.sydato.android.controller.analytics.AnalyticsTracker;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.GuideSet;
import com.sydato.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Finding and downloading guides, against the store stand-in on a free localhost port.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private StoreServer server;
    /**
     * Filled by the tracker installed in setup, in the order the app reports events.
     */
    private final List<TrackerEvent> tracked = new ArrayList<TrackerEvent>();

    @Before
    public void startStore() throws Exception {
        server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
        // Replaces the tracker on the shared factory so events are recorded here; property updates
        // are dropped.
        AnalyticsTrackerFactory.getInstance().setTracker(new AnalyticsTracker() {
            @Override
            public void track(TrackerEvent event) {
                tracked.add(event);
            }

            @Override
            public void setProperty(String name, Object value) {
            }
        });
    }

    @After
    public void stopStore() {
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void browsingACategoryDownloadsAndOpensAGuide() throws Exception {
        ArrayList<BrowseItem> categories = new ArrayList<BrowseItem>();
        categories.add(new CategoryItem(1L, "Conferences", null));
        CategoryItem hamburg = new CategoryItem(3L, "Hamburg", null);
        categories.add(hamburg);
        // The intent carries both categories and marks Hamburg as the chosen one, so the
        // navigation index is 1, its position in the list.
        Intent intent = hamburg.putInto(new Intent().putExtra(CategoryActivity.KEY_CATEGORIES, categories));
        CategoryActivity browse = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals(1, browse.getSupportActionBar().getSelectedNavigationIndex());

        // Hamburg's guides: the summit to come, the meetup past.
        ListView upcoming = page(browse, 0);
        assertEquals("Upcoming", ((TextView) browse.findViewById(R.id.header)).getText().toString());
        assertEquals("Sydato Summit 2031", upcoming.getItemAtPosition(0));
        // Page 1 of the pager holds the past guides.
        assertEquals("Elbe Mobile Meetup 2024", page(browse, 1).getItemAtPosition(0));

        shadowOf(upcoming).performItemClick(0);
        // The download finishes in the background; the guide becomes known to GuideSet only once
        // it is stored.
        await(() -> GuideSet.get().get("sydatosummit") != null);
        Intent home = shadowOf(browse).getNextStartedActivity();
        assertEquals(GuideHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("sydatosummit", home.getStringExtra("prodIdent"));
        // The download event is the last one recorded once guide home has been built.
        Robolectric.buildActivity(GuideHomeActivity.class, home).setup();
        TrackerEvent download = tracked.get(tracked.size() - 1);
        assertEquals("GuideDownload", download.getEventName());
        assertTrue(download.getProperties().containsKey("download_duration"));

        MyGuidesActivity myGuides = Robolectric.buildActivity(MyGuidesActivity.class).setup().get();
        // My Guides puts its list straight into the content view as the first child.
        ListView list = (ListView) ((ViewGroup) myGuides.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Sydato Summit 2031", list.getItemAtPosition(0));
    }

    @Test
    public void searchByNameFindsAGuideOrNone() throws Exception {
        SearchableActivity search = search("summit");
        ListView results = (ListView) search.findViewById(R.id.list);
        await(() -> results.getCount() == 1);
        assertEquals("Sydato Summit 2031", results.getItemAtPosition(0));

        SearchableActivity none = search("zeppelin");
        ListView nothing = (ListView) none.findViewById(R.id.list);
        // With no match the adapter is still set, but it has no rows and the empty view is shown.
        await(() -> nothing.getAdapter() != null);
        assertEquals(0, nothing.getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void enterpriseMainBrowsesItsCategory() throws Exception {
        // A plain activity serves only as the context that startMainActivity starts from.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        EnterpriseBuild.startMainActivity(launcher);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());

        CategoryActivity browse = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals("Guidebook", browse.getSupportActionBar().getTitle());
        assertEquals("Sydato Summit 2031", page(browse, 0).getItemAtPosition(0));
    }

    /**
     * Dates as the store writes them, ending in Z, are in UTC whatever zone the shared formatter
     * had last, and the midnight hour is 00.
     */
    @Test
    public void storeDatesAreWrittenInUtcAlsoInTheMidnightHour() {
        // The parsed date is discarded: the call only leaves the shared formatter set to Berlin
        // time, where 00:30 UTC in June would read 02:30.
        DateUtil.iso8601WithT_ToDate("2031-6-12T09:00:00Z", TimeZone.getTimeZone("Europe/Berlin"));
        Date midnightHour = new Date(Instant.parse("2031-06-12T00:30:00Z").toEpochMilli());
        assertEquals("2031-6-12T00:30:00Z", DateUtil.dateToIso8601String(midnightHour));
    }

    private static SearchableActivity search(String name) {
        // Built the way the search system delivers a query, with the text under
        // SearchManager.QUERY.
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, name);
        return Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
    }

    private static ListView page(CategoryActivity browse, int position) throws Exception {
        ViewPager pager = (ViewPager) browse.findViewById(R.id.view_pager);
        // Waits for both pages, upcoming and past, to be attached before asking for one.
        await(() -> pager.getChildCount() == 2);
        ListFragment fragment = (ListFragment) pager.getAdapter().instantiateItem(pager, position);
        // Also waits for at least one row, so this helper only works for pages that are not empty.
        await(() -> fragment.getView() != null && fragment.getListView().getCount() > 0);
        return fragment.getListView();
    }

    /**
     * Runs the main looper until done, for at most ten seconds. The device's clock moves on with
     * the time slept, so work the app or its libraries put off (Picasso hands finished loads on
     * in 200 ms batches) comes due as on a device.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline uses the wall clock, because the looper's clock is moved on artificially
        // below.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so if it already holds the method returns without
        // idling.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
