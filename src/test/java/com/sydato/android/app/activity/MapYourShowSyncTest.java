/*
 * Tests the MapYourShow sync item on guide 1024's to-do screen against a local StoreServer. Before
 * each test the server starts on a free port, ApiUtil is pointed at it, the sample guide is
 * installed and a user is signed in; after each test the base URL is reset and the server stopped.
 * The test posts a planner selection to the server and signs in with a wrong password, then the
 * right one. It then syncs and checks the My Schedule rows, the alarm, and removal from the
 * schedule screen. Progress is read from MysSessionState's setup state, which is polled with
 * StoreTest.await.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ListView;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.app.activity.guide.ScheduleTest;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.MysSessionState;
import com.sydato.android.util.ScheduleUtil;
import com.sydato.server.StoreServer;

import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A guide screen's MapYourShow item: set up with credentials, then the planner synced into My
 * Schedule, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapYourShowSyncTest {

    private StoreServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        // The ApiUtil base URL is static, so stop() sets it back to null for tests that run later.
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
        context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        AccountTest.signIn("ada@example.org", "lovelace");
    }

    @After
    public void stop() {
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void setUpWithCredentialsThenThePlannerIsSyncedIntoMySchedule() throws Exception {
        // What the user picked on the planner's own site.
        post("/external/MapYourShow/1024/planner", "username=ada&password=expo&eventIds=101,103");
        TodoListActivity screen = Robolectric.buildActivity(TodoListActivity.class,
                UriLauncher.getIntent("gb://guide/1024/todo/", context)).setup().get();
        // Before any credentials are saved, the menu item is titled SETUP_MYS_SYNC.
        assertEquals(context.getString(R.string.SETUP_MYS_SYNC), syncItem(screen).getTitle().toString());

        signIn(screen, "wrong");
        // Sign-in goes over the network, so the test waits for the toast. A failed attempt leaves
        // the setup state at 0.
        StoreTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.MYS_SIGN_IN_FAILED), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new MysSessionState(context).getSetupState());

        signIn(screen, "expo");
        // State 2 marks a finished sign-in. The idle then lets the menu refresh its title to
        // SYNC_MY_PLANNER.
        StoreTest.await(() -> new MysSessionState(context).getSetupState() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.SYNC_MY_PLANNER), syncItem(screen).getTitle().toString());

        shadowOf(screen).clickMenuItem(R.id.sync);
        // The state reads 1 straight after the click, so it is set synchronously before the sync's
        // network work. It returns to 2 when the sync completes.
        assertEquals(1, new MysSessionState(context).getSetupState());
        StoreTest.await(() -> new MysSessionState(context).getSetupState() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        List<MyScheduleItem> mySchedule = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().loadAll();
        // The two planner ids posted at the start, 101 and 103, come back as My Schedule rows for
        // guide 1024, and the toast reports the count, 2.
        assertEquals(2, mySchedule.size());
        assertEquals(Long.valueOf(101), mySchedule.get(0).getId());
        assertEquals(Long.valueOf(103), mySchedule.get(1).getId());
        assertEquals(Integer.valueOf(1024), mySchedule.get(0).getGuideId());
        assertEquals(context.getString(R.string.MYS_SYNCED, 2), ShadowToast.getTextOfLatestToast());
        assertTrue(syncItem(screen).isEnabled());

        // Added as by hand, with its alarm, a synced session can be taken out of My Schedule.
        assertEquals(new LocalDateTime(2031, 6, 12, 8, 50), new AlarmUpdater(context, 1024).getAlarmTime(101));
        ActivityController<ScheduleActivity> mine = Robolectric.buildActivity(ScheduleActivity.class,
                UriLauncher.getIntent("gb://guide/1024/schedule/?scheduleType=attending", context)).setup();
        ListView list = ScheduleTest.dayList(mine.get(), 101);
        // Clicks the alert region on the first row of the day list that contains session 101; this
        // removes the session from My Schedule.
        list.getAdapter().getView(0, null, list).findViewById(R.id.myAlertImageClickRegion).performClick();
        assertFalse(ScheduleUtil.isAddedToMySchedule(context, 101));
        // Runs the schedule activity through its teardown so it does not stay open past the test.
        mine.pause().stop().destroy();
    }

    private static void signIn(TodoListActivity screen, String password) {
        // Clears toasts first. Otherwise the await after a sign-in could pass at once on a toast
        // left by an earlier attempt.
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.sync);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.mys_username)).setText("ada");
        ((EditText) dialog.findViewById(R.id.mys_password)).setText(password);
        // The positive button submits the typed credentials; the idle runs what the click posted
        // to the main thread.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void post(String path, String form) throws Exception {
        // Sends the form url-encoded as UTF-8 to the same server. Any response other than 200
        // fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    private static android.view.MenuItem syncItem(TodoListActivity screen) {
        // Reads the item from the ActionMenuView in the decor view, so its title and enabled state
        // are those of the menu the screen shows.
        return findMenu(screen.getWindow().getDecorView()).findItem(R.id.sync);
    }

    /**
     * Depth-first search over the view tree that returns the menu of the first ActionMenuView it
     * finds, or null if there is none.
     */
    private static Menu findMenu(View view) {
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Menu menu = findMenu(((ViewGroup) view).getChildAt(i));
                if (menu != null) {
                    return menu;
                }
            }
        }
        return null;
    }
}
