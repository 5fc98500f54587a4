/*
 * Checks the to-do list: POIs added for a guide are shown, a long press removes one, the removal
 * reaches the server as a hidden entry, and after signing out and back in the list is downloaded
 * again. A second test builds the upload directly from the database and checks that each list
 * carries only its own items. Setup starts a StoreServer, sets ApiUtil's base URL, installs the
 * summit guide from assets and signs in, in that order; teardown clears the URL and stops the
 * server.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sydato.android.DaoSession;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.sync.local.TodoItemResource;
import com.sydato.android.controller.sync.local.TodoListResource;
import com.sydato.android.controller.sync.local.TodoListResourceUpdateGenerator;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.persistence.TodoListPersistence;
import com.sydato.android.util.AccountUtil;
import com.sydato.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The to-do list, opened from guide home and synced with the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoListActivityTest {

    private StoreServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
        context = RuntimeEnvironment.getApplication();
        // The guide has to be installed before POIs of guide 1024 can be added or its module
        // opened.
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        AccountTest.signIn("ada@example.org", "lovelace");
    }

    @After
    public void stop() {
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void addedPoisAreListedRemovedAndComeBackDownFromTheServer() throws Exception {
        // Arguments are guide id 1024, POI id 201 and the name shown in the list.
        TodoListPersistence.addPoi(context, 1024, 201, "Acme Maps");
        TodoListPersistence.addPoi(context, 1024, 203, "Coffee Cart");
        // isPoiAdded takes the ids as strings.
        assertTrue(TodoListPersistence.isPoiAdded(context, "1024", "203"));

        final ListView list = openFromGuideHome();
        assertEquals(2, list.getCount());
        assertEquals("Acme Maps", list.getItemAtPosition(0));
        assertEquals("Coffee Cart", list.getItemAtPosition(1));
        // The listener is called directly; a long press on the first row removes that row, leaving
        // 2 - 1 = 1 row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(1, list.getCount());
        StoreTest.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polls the server until the removed item is stored as hidden while Coffee Cart is
                // still there, which shows the removal is synced and not just dropped locally.
                String lists = get("/sync/todolists/?gbst=" + SessionState.getInstance(context).getData() + "&since=0");
                return lists.contains("\"hidden\":true") && lists.contains("Coffee Cart");
            }
        });

        // Signing out forgets the lists; signed in again, they come back down.
        AccountUtil.setUserSignedOut(context);
        // Signing out removes the local items, so nothing can be shown again unless it comes from
        // the server.
        assertEquals(0, TodoListPersistence.getItems(context, 1024).size());
        AccountTest.signIn("ada@example.org", "lovelace");
        final ListView again = openFromGuideHome();
        // The list is loaded from the server after opening, so the test polls for the single
        // remaining row.
        StoreTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return again.getCount() == 1;
            }
        });
        assertEquals("Coffee Cart", again.getItemAtPosition(0));
        // The item's URL is built from the guide id and the POI id: guide 1024 with POI 203 gives
        // guide/1024/poi/?id=203.
        assertEquals("guidebook://guide/1024/poi/?id=203",
                TodoListPersistence.getItems(context, 1024).get(0).getTodoItemContent().getUrl());
    }

    @Test
    public void eachChangedListGoesUpWithOnlyItsOwnItems() {
        // A second guide, 2048, makes a second list, so mixed-up items would show.
        GuideBundleFactory.getExistingOrCreateFromAssets("elbemeetup", context);
        TodoListPersistence.addPoi(context, 1024, 201, "Acme Maps");
        TodoListPersistence.addPoi(context, 2048, 1, "Loft Bar");

        // What the upload sends: each list with the changed items of that list alone.
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        // Counts items across all lists: one per guide, so 2 means none was dropped or sent twice.
        int items = 0;
        for (TodoListResource list : new TodoListResourceUpdateGenerator(session.getTodoListDao(),
                session.getTodoItemDao()).generate(0).getData()) {
            for (TodoItemResource item : list.getItems()) {
                // Each item must point to the list it is sent inside.
                assertEquals(list.getList().getId(), item.getItem().getListId());
                items++;
            }
        }
        assertEquals(2, items);
    }

    private ListView openFromGuideHome() {
        Intent intent = GuideHomeActivityTest.openModule("My List");
        // Checks that the "My List" module opens the to-do screen before building it.
        assertEquals(TodoListActivity.class.getName(), intent.getComponent().getClassName());
        TodoListActivity screen = Robolectric.buildActivity(TodoListActivity.class, intent).setup().get();
        // The list is filled through the main looper, so it is idled before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) screen.findViewById(R.id.todo_list);
    }

    private String get(String path) throws Exception {
        // Reads the server directly over HTTP; try-with-resources closes the stream even if
        // reading fails.
        try (InputStream in = new URL("http://localhost:" + server.getPort() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
