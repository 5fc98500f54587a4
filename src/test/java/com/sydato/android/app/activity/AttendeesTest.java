/*
 * Drives the attendees module end to end under Robolectric against a local StoreServer that each
 * test starts on a free port. Two accounts are made in turn through the ConnectionsTest helpers,
 * and each is checked in to guide 1024. The test then opens the module from guide home, filters
 * the list by name and taps Connect on the remaining row, then confirms the card. It waits until
 * the local connection record for the first account settles as outbound. Setup and teardown share
 * ConnectionsTest.server and sign the user out on both sides, so no session carries over between
 * tests.
 */
package com.sydato.android.app.activity;

import static com.sydato.android.app.activity.StoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.sydato.android.app.fragment.AttendeesFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.persistence.SessionState;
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

/**
 * The guide's attendees, from guide home, and connecting with one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which ConnectionsTest.base() reads back, so the
        // base URL can only be set after the server is built.
        ConnectionsTest.server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl(ConnectionsTest.base());
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // the attendees state outlives the test's application otherwise
        AttendeesState.getInstance(1024, RuntimeEnvironment.getApplication()).remove();
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
        ApiUtil.setBaseUrl(null);
        ConnectionsTest.server.stop();
    }

    @Test
    public void listsSearchesAndConnectsWithAnAttendee() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Grace's id is kept because her connection is looked up by it at the end; the next
        // account() call signs her out and Ada in, so the connect request below is sent by Ada.
        String grace = ConnectionsTest.account("grace@example.org", "Grace", "Hopper", null);
        checkIn();
        ConnectionsTest.account("ada@example.org", "Ada", "Lovelace", "Analyst");
        checkIn();

        Intent intent = GuideHomeActivityTest.openModule("Attendees");
        AttendeesActivity attendees = Robolectric.buildActivity(AttendeesActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.ATTENDEES), attendees.getSupportActionBar().getTitle());
        ListView list = (ListView) attendees.findViewById(R.id.list);
        // The list loads from the server asynchronously; two rows are expected after the two
        // check-ins.
        await(() -> list.getAdapter().getCount() == 2);

        AttendeesFragment fragment = (AttendeesFragment) attendees.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only "Hopper" contains "hop", so one row is left; the count is asserted straight away
        // because filtering takes effect without waiting.
        fragment.filter("hop");
        assertEquals(1, list.getAdapter().getCount());
        // Creates the row views so that getChildAt(0) returns a row whose action button can be
        // read and clicked.
        shadowOf(list).populateItems();
        Button action = (Button) list.getChildAt(0).findViewById(R.id.action);
        assertEquals(context.getString(R.string.CONNECT), action.getText().toString());
        action.performClick();
        Intent connect = shadowOf(attendees).getNextStartedActivity();
        assertEquals(ConfirmCardActivity.class.getName(), connect.getComponent().getClassName());
        // The guide id given to the attendees screen is passed on to the confirm screen.
        assertEquals(1024, connect.getIntExtra("guideId", 0));
        ConfirmCardActivity confirm = Robolectric.buildActivity(ConfirmCardActivity.class, connect).setup().get();
        confirm.findViewById(R.id.connect).performClick();
        // The wait holds until the record for Grace exists and has no pending change left, and
        // only then is its state read.
        await(() -> ConnectionsTest.connection(grace) != null && ConnectionsTest.connection(grace).getPending() == null);
        assertEquals("outbound", ConnectionsTest.connection(grace).getState());
        assertEquals("Grace", ConnectionsTest.connection(grace).getFirstName());
    }

    /**
     * Marks the signed-in account as attending guide 1024, passing that account's session token as
     * gbst; it must run right after account() so the token belongs to the account just made.
     */
    private static void checkIn() throws Exception {
        String gbst = SessionState.getInstance(RuntimeEnvironment.getApplication()).getData();
        ConnectionsTest.post("/account/guides/1024/attendance/?gbst=" + gbst, "attending=true");
    }
}
