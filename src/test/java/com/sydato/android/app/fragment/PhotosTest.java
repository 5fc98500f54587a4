/*
 * Exercises the album, gallery and caption screens opened from the guide home against a local
 * StoreServer, whose port becomes the API base URL. Photos are seeded through upload, which posts
 * a generated PNG with the app's ServiceRequest and reads the new id back from the album listing;
 * album fetches that listing as raw JSON text for assertions. Analytics events are captured into
 * tracked by a replacement tracker, and last finds the newest one by name. Waiting on asynchronous
 * loads goes through StoreTest.await.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sydato.android.app.activity.AlbumActivity;
import com.sydato.android.app.activity.GalleryActivity;
import com.sydato.android.app.activity.StoreTest;
import com.sydato.android.app.activity.GuideHomeActivityTest;
import com.sydato.android.app.activity.PhotoCaptionActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.controller.analytics.AnalyticsTracker;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.ServiceRequest;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo albums from the guide's home, against the server stand-in on a free localhost port.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {


    private StoreServer server;
    /**
     * Filled by the tracker installed in startServer in call order, which is why last scans from
     * the end.
     */
    private final List<TrackerEvent> tracked = new ArrayList<TrackerEvent>();

    @Before
    public void startServer() throws Exception {
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", RuntimeEnvironment.getApplication());
        // Port 0 is passed, and the port in use is read back by baseUrl; the server is given the
        // built bundles directory and a categories file.
        server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        // Points the app's API requests at this server for the test.
        ApiUtil.setBaseUrl(baseUrl());
        // Replaces the analytics tracker with one that records events; properties are ignored.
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
    public void stopServer() {
        // Clears the base URL before the server goes away.
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void albumShowsItsPhotosAnEmptyAlbumAndAnErrorWithRefresh() throws Exception {
        // Two photos in album 1; the guide home's Photos row opens that album.
        upload("1", "Keynote", Color.RED);
        upload("1", "Workshop", Color.BLUE);

        AlbumActivity album = openAlbum("Photos");
        GridView grid = (GridView) album.findViewById(R.id.grid);
        // Waits until the grid is shown with both photos.
        StoreTest.await(() -> grid.getVisibility() == View.VISIBLE && grid.getCount() == 2);
        assertEquals("Summit Photos", album.getSupportActionBar().getTitle());

        shadowOf(album).clickMenuItem(R.id.share);
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Photos from Sydato Summit 2031: http://photos.example/guide/1024/album/1/",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The album share is tracked as SocialShare with content_type Album.
        assertEquals("Album", last("SocialShare").getProperties().get("content_type"));

        // The Harbour Walk row opens an album with no photos, so the empty view shows and the grid
        // is gone.
        AlbumActivity empty = openAlbum("Harbour Walk");
        StoreTest.await(() -> empty.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.grid).getVisibility());

        // No server answers: the error shows; its refresh button fetches again once one does.
        ApiUtil.setBaseUrl("http://localhost:1");
        // With the base URL on port 1, where no server of this test listens, the load fails and
        // the error view appears.
        AlbumActivity failed = openAlbum("Photos");
        View error = failed.findViewById(R.id.error);
        StoreTest.await(() -> error.getVisibility() == View.VISIBLE);
        // The base URL is restored before the refresh click so the retry reaches the server.
        ApiUtil.setBaseUrl(baseUrl());
        error.findViewById(R.id.refresh).performClick();
        // The same activity's grid is checked: the retry fills it in place without a new screen.
        GridView again = (GridView) failed.findViewById(R.id.grid);
        StoreTest.await(() -> again.getVisibility() == View.VISIBLE && again.getCount() == 2);
    }

    @Test
    public void pagerSwipesReportsDownloadsAndSharesAPhoto() throws Exception {
        // keynote is sent first and workshop second, which fixes their order in the grid.
        long keynote = upload("1", "Keynote", Color.RED);
        long workshop = upload("1", "Workshop", Color.BLUE);
        AlbumActivity album = openAlbum("Photos");
        GridView grid = (GridView) album.findViewById(R.id.grid);
        StoreTest.await(() -> grid.getCount() == 2);

        // Newest first: the second cell is the first photo sent.
        shadowOf(grid).performItemClick(1);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
        StoreTest.await(() -> pager.getChildCount() == 2);
        // The pager opens on index 1, the clicked cell, and tracks a PhotoView for the keynote.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(keynote, last("PhotoView").getProperties().get("photo_id"));

        pager.setCurrentItem(0);
        // Moving to page 0 tracks a new PhotoView for the workshop.
        assertEquals(workshop, last("PhotoView").getProperties().get("photo_id"));
        assertEquals("Workshop", ((TextView) pager.getChildAt(0).findViewById(R.id.caption)).getText().toString());

        shadowOf(gallery).clickMenuItem(R.id.report_photo);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // await repeats until the server's listing shows the workshop's id and a reports count of
        // 1.
        StoreTest.await(() -> album("1").contains("{\"id\":" + workshop + ",") && album("1").contains("\"reports\":1"));

        // Waits for the first page's image to load before a second pager is built, so that pager
        // can get it from memory.
        StoreTest.await(() -> ((android.widget.ImageView) pager.getChildAt(0).findViewById(R.id.photo_view)).getDrawable() != null);
        // A second pager gets both photos from memory, and hides their spinners as well.
        ViewPager cached = (ViewPager) Robolectric.buildActivity(GalleryActivity.class, intent).setup().get().findViewById(R.id.view_pager);
        StoreTest.await(() -> cached.getChildCount() == 2);
        // Both spinners are gone in the second pager without any network wait.
        assertEquals(View.GONE, cached.getChildAt(0).findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, cached.getChildAt(1).findViewById(R.id.loading).getVisibility());
        // Download saves the current page, the workshop, under GuidePhotos in external storage as
        // its id plus ".jpeg".
        shadowOf(gallery).clickMenuItem(R.id.download_photo);
        File saved = new File(Environment.getExternalStorageDirectory(), "GuidePhotos/" + workshop + ".jpeg");
        assertTrue(saved.length() > 0);
        assertEquals("Photo saved to GuidePhotos", ShadowToast.getTextOfLatestToast());

        shadowOf(gallery).clickMenuItem(R.id.share);
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The photo share text ends with the album and photo ids.
        assertEquals("A photo from Sydato Summit 2031: http://photos.example/guide/1024/album/1/photo/" + workshop + "/",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // A link naming a photo opens the pager at it once the album has loaded.
        Intent link = UriLauncher.getIntent("gb://guide/1024/album/?album=1&photo=" + keynote, RuntimeEnvironment.getApplication());
        // The link names album 1 and the keynote photo.
        AlbumActivity linked = Robolectric.buildActivity(AlbumActivity.class, link).setup().get();
        // peek waits without consuming; the get below then reads index 1, the keynote's grid
        // position, since the newest photo is at 0.
        StoreTest.await(() -> shadowOf(linked).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(linked).getNextStartedActivity().getIntExtra("index", -1));
        // Refreshing it later does not open the pager again.
        upload("1", "Panel", Color.GREEN);
        shadowOf(linked).clickMenuItem(R.id.refresh);
        GridView linkedGrid = (GridView) linked.findViewById(R.id.grid);
        StoreTest.await(() -> linkedGrid.getCount() == 3);
        assertNull(shadowOf(linked).getNextStartedActivity());
    }

    @Test
    public void uploadWithACaptionAddsThePhotoAndTracksIt() throws Exception {
        AlbumActivity album = openAlbum("Photos");
        // No photo is uploaded first, so the album is expected to show its empty view.
        StoreTest.await(() -> album.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        shadowOf(album).clickMenuItem(R.id.upload);
        Intent pick = shadowOf(album).getNextStartedActivity();
        // Upload starts a content picker; the test answers it with a file URI in the cache
        // directory.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(album.getCacheDir(), "harbour.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(png(Color.GREEN));
        }
        // Delivers the picked image to the album as the picker's result, after which the album
        // starts the caption screen.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Intent captionIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoCaptionActivity.class.getName(), captionIntent.getComponent().getClassName());
        PhotoCaptionActivity caption = Robolectric.buildActivity(PhotoCaptionActivity.class, captionIntent).setup().get();
        View upload = caption.findViewById(R.id.uploadButton);
        // Waits until the upload button is enabled before typing.
        StoreTest.await(upload::isEnabled);
        // Past 140 characters the counter turns red and the caption is cut.
        String text = "Sunset over the harbour. ";
        // Doubles the 25-character sentence to 50, 100 and 200 characters, then cuts it to exactly
        // 150.
        while (text.length() < 150) {
            text += text;
        }
        ((TextView) caption.findViewById(R.id.captionText)).setText(text.substring(0, 150));
        TextView counter = (TextView) caption.findViewById(R.id.textLimit);
        // The counter shows the typed length over the 140-character limit.
        assertEquals("150/140", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());

        upload.performClick();
        StoreTest.await(caption::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(caption).getResultCode());
        // The server stored only the first 140 characters of the caption.
        assertTrue(album("1").contains("\"caption\":\"" + text.substring(0, 140) + "\""));

        // Hands the caption screen's RESULT_OK back to the album, which then shows the new photo.
        shadowOf(album).receiveResult(captionIntent, Activity.RESULT_OK, null);
        GridView grid = (GridView) album.findViewById(R.id.grid);
        StoreTest.await(() -> grid.getVisibility() == View.VISIBLE && grid.getCount() == 1);
        TrackerEvent uploaded = last("PhotoUpload");
        // The tracked photo_id must equal the id of the grid's only item.
        assertEquals(((GuidePhoto) grid.getItemAtPosition(0)).getId(), uploaded.getProperties().get("photo_id"));
        assertEquals(1024, uploaded.getProperties().get("guide_id"));
        // The photo is sent as a JPEG.
        try (InputStream in = new URL(baseUrl() + "/photos/" + uploaded.getProperties().get("photo_id")).openStream()) {
            // A PNG was picked, so these first two bytes show the image was re-encoded before
            // sending.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    private String baseUrl() {
        // The port is only known from the running server, so the URL is built on each call.
        return "http://localhost:" + server.getPort();
    }

    private AlbumActivity openAlbum(String row) throws Exception {
        // Builds the album activity from the module intent that GuideHomeActivityTest.openModule
        // returns for the named row.
        return Robolectric.buildActivity(AlbumActivity.class, GuideHomeActivityTest.openModule(row)).setup().get();
    }

    private TrackerEvent last(String name) {
        // Scans from the newest entry so a repeated event name returns its latest occurrence.
        for (int i = tracked.size() - 1; i >= 0; i--) {
            if (name.equals(tracked.get(i).getEventName())) {
                return tracked.get(i);
            }
        }
        throw new AssertionError("no " + name + " event");
    }

    /**
     * Sends a photo as the app does, returning its id.
     */
    private long upload(String albumId, String caption, int color) throws Exception {
        Bundle form = new Bundle();
        form.putString("caption", caption);
        form.putString("album", albumId);
        form.putByteArray("imgFile", png(color));
        // A one-element array lets the anonymous handler write back; 0 means no answer yet, and 1
        // is required.
        final int[] finished = new int[1];
        // Posts the form as the app would, with the photo bytes under imgFile and the answer
        // delivered to a main-looper handler.
        new ServiceRequest("/guides/sydatosummit/photos/upload/", form, RuntimeEnvironment.getApplication(), "POST", "test",
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        finished[0] = message.getData().getInt("finished");
                    }
                });
        StoreTest.await(() -> finished[0] != 0);
        assertEquals(1, finished[0]);
        String answer = album(albumId);
        // Takes the text between the first colon and the first comma as the id, so a listing
        // starting {"id":57, gives 57; this relies on the newest photo coming first with id as its
        // first key.
        return Long.parseLong(answer.substring(answer.indexOf(':') + 1, answer.indexOf(',')));
    }

    private String album(String albumId) throws Exception {
        // Returns the listing as raw JSON text, which the tests search with contains.
        try (InputStream in = new URL(baseUrl() + "/service/v2/guides/sydatosummit/photos/?album=" + albumId).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static byte[] png(int color) {
        // A 64 by 48 bitmap filled with one colour; PNG is lossless, so the quality value of 100
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

}
