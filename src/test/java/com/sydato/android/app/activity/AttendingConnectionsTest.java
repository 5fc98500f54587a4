/*
 * Checks that a registration for a limited session reaches the server and is shown to the
 * account's connections. First Ada asks to connect to Grace and registers for session 102. Then
 * Grace signs in, accepts, refreshes her connections and opens the schedule, whose sync fills the
 * event-connection table, so the session's details show Ada attending. Finally Ada cancels her
 * seat, and the server's registered count is read with Grace's token. Each screen is destroyed
 * before the next account signs in, and setup also installs the sydatosummit guide bundle from
 * assets.
 */
package com.sydato.android.app.activity;

import static com.sydato.android.app.activity.StoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.RefreshConnections;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.GuidebookDatabase;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * A registration for a limited session goes to the server, which names it to the account's
 * connections in that session's details.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendingConnectionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        ConnectionsTest.server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl(ConnectionsTest.base());
        AccountUtil.setUserSignedOut(app);
        // The guide bundle must exist locally before EventActivity and ScheduleActivity can open
        // guide 1024.
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", app);
    }

    @After
    public void stopServer() {
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
        ApiUtil.setBaseUrl(null);
        ConnectionsTest.server.stop();
    }

    @Test
    public void aConnectionRegisteredForALimitedSessionIsShownAttendingIt() throws Exception {
        String grace = ConnectionsTest.account("grace@example.org", "Grace", "Hopper", null);
        String ada = ConnectionsTest.account("ada@example.org", "Ada", "Lovelace", null);
        // Ada is the signed-in account here, so this sends her connection request to Grace.
        ConnectionsTest.post("/account/connections/?modified=1&guide_id=1024&gbst=" + SessionState.getInstance(app).getData(), "id=" + grace);
        ActivityController<EventActivity> workshop = details();
        workshop.get().findViewById(R.id.add_to_schedule).performClick();
        // Right after the click the status is REGISTERING, before the server has answered; the
        // wait then holds until the seats label reads REGISTERED.
        assertEquals(EventRegistration.REGISTERING, new EventRegistration().getRegistrationStatus(app, 102));
        await(() -> seats(workshop).equals(app.getString(R.string.REGISTERED)));
        // Torn down before the account switch so this screen no longer reacts to later changes.
        workshop.pause().stop().destroy();

        // Signs Ada out and Grace in; with no title, no card is made.
        ConnectionsTest.account("grace@example.org", "Grace", "Hopper", null);
        String graceSession = SessionState.getInstance(app).getData();
        // Grace accepts Ada's request with her own token, which is kept for the final schedule
        // read.
        ConnectionsTest.post("/account/connections/accept/?modified=2&gbst=" + graceSession, "id=" + ada);
        // Queues a refresh so the local connection store picks up the accepted link with Ada.
        RefreshConnections.queue(app);
        await(() -> ConnectionsTest.connection(ada) != null);
        // Opening the schedule syncs its sessions' connections.
        ActivityController<ScheduleActivity> schedule = Robolectric.buildActivity(ScheduleActivity.class,
                UriLauncher.getIntent("gb://guide/1024/schedule/", app)).setup();
        // One event-connection row is expected: Ada attending session 102.
        await(() -> new GuidebookDatabase(app).newAppSession().getEventConnectionDao().count() == 1);
        // closed, so its event subscriptions do not hear the next test
        schedule.pause().stop().destroy();
        ActivityController<EventActivity> event = details();
        Button button = (Button) event.get().findViewById(R.id.attending_connections);
        assertEquals("1 connection attending", button.getText().toString());
        button.performClick();
        // The attending button starts AttendingConnectionsActivity; its recorded intent is built
        // here to read the list of names.
        AttendingConnectionsActivity connections = Robolectric.buildActivity(AttendingConnectionsActivity.class,
                shadowOf(event.get()).getNextStartedActivity()).setup().get();
        assertEquals("Ada Lovelace", ((ListView) connections.findViewById(R.id.list)).getAdapter().getItem(0));
        event.pause().stop().destroy();

        // Ada gives up her seat: the server counts her no more.
        ConnectionsTest.account("ada@example.org", "Ada", "Lovelace", null);
        ActivityController<EventActivity> again = details();
        again.get().findViewById(R.id.add_to_schedule).performClick();
        // Runs pending main-thread work so the confirmation dialog exists; its positive button
        // confirms the cancellation.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> new EventRegistration().getRegistrationStatus(app, 102) == EventRegistration.NONE);
        // Reads the session's count from the server with Grace's token to see that Ada's seat was
        // released.
        assertTrue(ConnectionsTest.get("/account/schedule/1024/?gbst=" + graceSession).contains("\"registeredUsers\":18"));
        again.pause().stop().destroy();
    }

    /**
     * Opens the details of session "102" in guide 1024 through setup, and returns the controller
     * so the caller can destroy the screen.
     */
    private ActivityController<EventActivity> details() {
        Intent intent = new Intent(app, EventActivity.class).putExtra("guideId", 1024).putExtra("id", "102");
        return Robolectric.buildActivity(EventActivity.class, intent).setup();
    }

    /**
     * Text of the seats label, which shows REGISTERED once the registration is confirmed.
     */
    private static String seats(ActivityController<EventActivity> screen) {
        return ((TextView) screen.get().findViewById(R.id.seats)).getText().toString();
    }
}
