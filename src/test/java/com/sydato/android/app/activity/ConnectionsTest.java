/*
 * Runs the full connection flow between two accounts on one device and hosts shared helpers: the
 * static server, account, connection, get, post and base, which other tests in this package use.
 * Ada sends Grace a request with a greeting. Grace then signs in, finds Ada under the inbound
 * filter and searches for her, accepts through her profile, saves a note and finally removes the
 * connection. Each step is checked in the local ConnectionState and, with a session token, in the
 * server's connection list.
 */
package com.sydato.android.app.activity;

import static com.sydato.android.app.activity.StoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.Card;
import com.sydato.android.CardDao;
import com.sydato.android.Connection;
import com.sydato.android.app.fragment.ConnectionsFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.network.CardRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.adapter.ConnectionFilterAdapter;
import com.sydato.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Two accounts on one phone, each signing in after the other signed out, against the server
 * stand-in: one asks to connect, the other finds the request, accepts it, notes and removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    /**
     * Package-visible and static: AttendeesTest and AttendingConnectionsTest assign it in their
     * own setup, so base(), get() and post() reach whichever server is running.
     */
    static StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void connectsAcceptsSearchesNotesAndRemoves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String grace = account("grace@example.org", "Grace", "Hopper", "Admiral");
        String ada = account("ada@example.org", "Ada", "Lovelace", "Analyst");
        // Ada's token is kept after the switch to Grace so the server can still be read from Ada's
        // side.
        String adaSession = SessionState.getInstance(app).getData();

        Intent connect = new Intent(app, ConfirmCardActivity.class).putExtra("userId", grace)
                .putExtra("firstName", "Grace").putExtra("lastName", "Hopper").putExtra("guideId", 1024);
        ConfirmCardActivity confirm = Robolectric.buildActivity(ConfirmCardActivity.class, connect).setup().get();
        assertEquals(confirm.getString(R.string.CONNECT_WITH, "Grace Hopper"), text(confirm, R.id.name));
        ((EditText) confirm.findViewById(R.id.greeting)).setText("Hello from the summit");
        confirm.findViewById(R.id.connect).performClick();
        assertTrue(confirm.isFinishing());
        await(() -> connection(grace) != null && connection(grace).getPending() == null);
        assertEquals("outbound", connection(grace).getState());

        account("grace@example.org", "Grace", "Hopper", null);
        ConnectionsActivity connections = CardsTest.open(AccountTest.openAccount(EditProfileActivity.class), R.id.connections,
                ConnectionsActivity.class);
        await(() -> connection(ada) != null);
        // none of the last account's connections is left: Grace is not among her own
        assertNull(connection(grace));
        assertEquals(app.getString(R.string.NO_CONNECTIONS), text(connections, R.id.empty));
        // Switches the action bar's navigation to the inbound filter, where Ada's request is
        // listed.
        connections.getSupportActionBar().setSelectedNavigationItem(ConnectionFilterAdapter.FILTER.INBOUND.getIndex());
        ListView list = (ListView) connections.findViewById(R.id.list);
        assertEquals("Ada Lovelace", list.getAdapter().getItem(0));
        ConnectionsFragment fragment = (ConnectionsFragment) connections.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Lower-case "ada lov" still keeps Ada's row; a term that matches nothing shows
        // NO_INBOUND, and the empty term restores the full list.
        fragment.filter("ada lov");
        assertEquals(1, list.getAdapter().getCount());
        fragment.filter("Babbage");
        assertEquals(app.getString(R.string.NO_INBOUND), text(connections, R.id.empty));
        fragment.filter("");

        shadowOf(list).performItemClick(0);
        ConnectionProfileActivity profile = Robolectric.buildActivity(ConnectionProfileActivity.class,
                shadowOf(connections).getNextStartedActivity()).setup().get();
        assertEquals("Ada Lovelace", text(profile, R.id.name));
        // The accept button shows only while the request is unanswered, and it is hidden once the
        // request is accepted.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.accept).getVisibility());
        profile.findViewById(R.id.accept).performClick();
        ConfirmCardActivity accept = Robolectric.buildActivity(ConfirmCardActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // When accepting, the confirm screen hides the greeting field.
        assertEquals(View.GONE, accept.findViewById(R.id.greeting).getVisibility());
        accept.findViewById(R.id.connect).performClick();
        await(() -> "active".equals(connection(ada).getState()) && connection(ada).getPending() == null);
        assertEquals(View.GONE, profile.findViewById(R.id.accept).getVisibility());
        assertTrue(((TextView) ((android.view.ViewGroup) profile.findViewById(R.id.cards)).getChildAt(0)).getText().toString()
                .startsWith("Analyst"));
        // Read with Ada's token, the connection is active on her side too.
        assertTrue(get("/account/connections/?since=0&gbst=" + adaSession).contains("\"state\":\"active\""));

        ((EditText) profile.findViewById(R.id.note)).setText("Talk about engines");
        profile.findViewById(R.id.save_note).performClick();
        // The note is only checked once the local record has no pending change and the server
        // returns the note for Grace's session.
        await(() -> connection(ada).getPending() == null && get("/account/connections/?since=0&gbst="
                + SessionState.getInstance(app).getData()).contains("Talk about engines"));

        shadowOf(profile).clickMenuItem(R.id.remove_connection);
        assertTrue(profile.isFinishing());
        await(() -> connection(ada) == null);
        // From Ada's side the removed connection is still listed, with a deleted flag.
        assertTrue(get("/account/connections/?since=0&gbst=" + adaSession).contains("\"deleted\":true"));
    }

    /**
     * Signs in (making the account), names it and, given a title, gives it a card.
     */
    static String account(String email, String firstName, String lastName, String title) throws Exception {
        // Signs out first, so the sign-in starts a fresh session for the given email; every
        // account uses the same password.
        Application app = RuntimeEnvironment.getApplication();
        AccountUtil.setUserSignedOut(app);
        AccountTest.signIn(email, "secret");
        String gbst = SessionState.getInstance(app).getData();
        // The names go into the form without URL encoding, so callers pass plain words.
        post("/account/profile/?gbst=" + gbst, "first_name=" + firstName + "&last_name=" + lastName);
        String id = CurrentUserState.getUserId(app);
        if (title != null) {
            // The card's id is the lower-cased title, for example "Analyst" becomes "analyst".
            Card card = new Card(title.toLowerCase(), id, title, "", "[]", 1L, null);
            RequestQueue.getInstance().queue(new CardRequest.Create(app, card));
            // Blocks until the server's profile shows the title, so the card exists before the id
            // is returned.
            await(() -> get("/account/profile/?gbst=" + gbst).contains(title));
        }
        return id;
    }

    /**
     * Local connection record for the given user id, or null when the store has none.
     */
    static Connection connection(String id) {
        return ConnectionState.getInstance(RuntimeEnvironment.getApplication()).getConnection(id);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the whole response body as UTF-8; no token is added, so callers put gbst in the path.
     */
    static String get(String path) throws Exception {
        return new String(new URL(base() + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Posts a form to the server stand-in as another app or device would.
     */
    static void post(String path, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(base() + path).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any response status other than 200 fails the test.
        assertEquals(200, post.getResponseCode());
    }

    /**
     * Uses the port of whichever server is in ConnectionsTest.server, so it is valid only while
     * one is running.
     */
    static String base() {
        return "http://localhost:" + server.getPort();
    }
}
