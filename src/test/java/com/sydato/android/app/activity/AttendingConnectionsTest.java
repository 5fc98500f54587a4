package com.sydato.android.app.activity;

import static com.sydato.android.app.activity.StoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.sydato.android.Connection;
import com.sydato.android.DaoSession;
import com.sydato.android.EventConnection;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.GuidebookDatabase;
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

import java.io.File;

/**
 * A session's attending connections in its details, and the schedule's sync of them.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendingConnectionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        ConnectionsTest.server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl(ConnectionsTest.base());
        AccountUtil.setUserSignedOut(app);
    }

    @After
    public void stopServer() {
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
        ApiUtil.setBaseUrl(null);
        ConnectionsTest.server.stop();
    }

    @Test
    public void showsTheConnectionsAttendingASessionUntilTheScheduleSyncsThem() throws Exception {
        ConnectionsTest.account("ada@example.org", "Ada", "Lovelace", null);
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", app);
        // as an earlier schedule connections sync left them: Grace attends the workshop
        DaoSession session = new GuidebookDatabase(app).newAppSession();
        session.getConnectionDao().insertOrReplace(new Connection("7", 1L, null, "{}", "active", null, null, "Grace", "Hopper"));
        EventConnection attending = new EventConnection();
        attending.setEventId(102L);
        attending.setUserId("7");
        session.getEventConnectionDao().insert(attending);

        Intent details = new Intent(app, EventActivity.class).putExtra("guideId", 1024).putExtra("id", "102");
        EventActivity event = Robolectric.buildActivity(EventActivity.class, details).setup().get();
        Button button = (Button) event.findViewById(R.id.attending_connections);
        assertEquals("1 connection attending", button.getText().toString());
        button.performClick();
        AttendingConnectionsActivity connections = Robolectric.buildActivity(AttendingConnectionsActivity.class,
                shadowOf(event).getNextStartedActivity()).setup().get();
        ListView list = (ListView) connections.findViewById(R.id.list);
        assertEquals("Grace Hopper", list.getAdapter().getItem(0));

        // The server is told of nobody's sessions: opening the schedule syncs that down.
        ActivityController<ScheduleActivity> schedule = Robolectric.buildActivity(ScheduleActivity.class,
                UriLauncher.getIntent("gb://guide/1024/schedule/", app)).setup();
        await(() -> new GuidebookDatabase(app).newAppSession().getEventConnectionDao().count() == 0);
        // closed, so its event subscriptions do not hear the next test
        schedule.pause().stop().destroy();
        event = Robolectric.buildActivity(EventActivity.class, details).setup().get();
        assertEquals(android.view.View.GONE, event.findViewById(R.id.attending_connections).getVisibility());
    }
}
