/*
 * Checks that the News module fetches its feed over HTTP from a local StoreServer, lists the
 * feed's items, opens an item's link, and shows an error text when the feed cannot be parsed. Each
 * test copies the catalog and the feed into a temporary folder, points ApiUtil's shared base URL
 * at the server, and clears it again afterwards. The refresh test rewrites the copied feed on
 * disk, so what the refresh shows comes from that copy and not from the source tree.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.app.fragment.RssFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The guide's News module: the feed file the server stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class RssActivityTest {

    /**
     * Gives each test fresh copies, so rewriting the feed never changes the file under
     * src/main/guides.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StoreServer server;
    private File feed;

    @Before
    public void startServer() throws Exception {
        File catalog = folder.newFile("categories.properties");
        Files.copy(new File("src/main/guides/categories.properties").toPath(), catalog.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The feeds folder sits in the same temporary root as the copied catalog, and the tests
        // rewrite this copy to change what the server returns.
        feed = new File(folder.newFolder("feeds"), "sydatosummit.xml");
        Files.copy(new File("src/main/guides/feeds/sydatosummit.xml").toPath(), feed.toPath());
        // Port 0 leaves the choice of port to the server, and the base URL below is built from
        // whatever port it reports, so parallel runs do not collide.
        server = new StoreServer(0, new File("target/generated-assets/bundles"), catalog);
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
    }

    @After
    public void stopServer() {
        // The base URL is static state that every test sets in its own setup, so it is cleared
        // here and does not point at a stopped server.
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void theFeedListsItsItemsOpensOneAndRefreshReadsItAgain() throws Exception {
        RssActivity news = openFromGuideHome();
        assertEquals("Summit News", news.getSupportActionBar().getTitle());
        ListView list = list(news);
        // Loading runs off the main thread, so the test polls until all three items are in the
        // adapter.
        StoreTest.await(() -> list.getCount() == 3);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Doors open at 8:30", row.getText().toString());
        String summary = ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString();
        // The second line of a row holds the item's date followed by a newline and the
        // description, so only the year and the ending are checked.
        assertTrue(summary, summary.contains("2031") && summary.endsWith("\nBadges are handed out at the Main Hall entrance."));

        // Clicking the second item starts an ACTION_VIEW intent that carries that item's link.
        shadowOf(list).performItemClick(1);
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:8089/feeds/news/harbour.html", link.getDataString());

        String text = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        // replace changes every "<item>", so each of the three items gets a new titled item in
        // front of it: 3 becomes 6, and the first row is now "Lunch at noon".
        Files.write(feed.toPath(), text.replace("<item>", "<item><title>Lunch at noon</title></item><item>").getBytes(StandardCharsets.UTF_8));
        shadowOf(news).clickMenuItem(R.id.refresh_rss);
        StoreTest.await(() -> list(news).getCount() == 6);
        assertEquals("Lunch at noon", ((TextView) list(news).getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aFeedThatCannotBeReadSaysSo() throws Exception {
        // HTML instead of RSS makes the parse fail before the screen opens.
        Files.write(feed.toPath(), "<html><body>Moved</body></html>".getBytes(StandardCharsets.UTF_8));
        RssActivity news = openFromGuideHome();
        // Once an adapter is set, loading has finished even though no rows came back, so the count
        // and the empty view can be checked.
        StoreTest.await(() -> list(news).getAdapter() != null);
        assertEquals(0, list(news).getCount());
        assertEquals(news.getString(R.string.RSS_ERROR), ((TextView) list(news).getEmptyView()).getText().toString());
    }

    /**
     * Looks the list up through the fragment in fragment_container on every call instead of
     * holding one reference.
     */
    private static ListView list(RssActivity news) {
        return ((RssFragment) news.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getListView();
    }

    private static RssActivity openFromGuideHome() {
        // setup drives the activity through create, start and resume using the intent that guide
        // home builds for the News module.
        return Robolectric.buildActivity(RssActivity.class, GuideHomeActivityTest.openModule("News")).setup().get();
    }

}
