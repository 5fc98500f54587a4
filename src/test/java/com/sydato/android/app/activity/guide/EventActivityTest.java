/*
 * Checks the session detail screen for the installed summit guide: the name, times, room link and
 * seats it shows, adding and removing a limited session with its registration and alarm, and how
 * the date row and the add button change with the session's kind. open builds the screen for a
 * session id; signing in is done by setting SessionState data before opening, and teardown clears
 * it so each test starts signed out.
 */
package com.sydato.android.app.activity.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.StoreTest;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.appcore.R;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    private Context context;

    @Before
    public void installSampleGuide() {
        context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
    }

    @After
    public void signOut() {
        // Session data is shared, so it is cleared after each test to keep the next one signed
        // out.
        SessionState.getInstance(context).setData(null);
    }

    /**
     * The guide id goes in as an int and the session id as a string.
     */
    public static EventActivity open(long eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("guideId", 1024).putExtra("id", String.valueOf(eventId));
        return Robolectric.buildActivity(EventActivity.class, intent).setup().get();
    }

    private static String text(EventActivity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        // A view that is not visible reads as null, so the tests can check that a line is hidden.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void limitedSessionIsAddedOnceSignedInAndRemovedAfterAskingAndARegistrationNoServerTakesIsNotKept() throws Exception {
        EventActivity screen = open(102);
        assertEquals("Offline First Workshop", text(screen, R.id.name));
        assertEquals("Bring a laptop.", text(screen, R.id.description));
        assertEquals("10:30 AM - 12:30 PM", text(screen, R.id.bold_right));
        TextView room = (TextView) ((LinearLayout) screen.findViewById(R.id.locations)).getChildAt(0);
        assertEquals("Room Elbe", room.getText());
        // The room line links to the map screen.
        room.performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2 seats open", text(screen, R.id.seats));
        Button add = (Button) screen.findViewById(R.id.add_to_schedule);
        // Signed out, a limited session cannot be added.
        assertFalse(add.isEnabled());
        assertEquals(screen.getString(R.string.SIGN_IN_TO_ADD_SESSION), text(screen, R.id.schedule_hint));

        // The screen reads the session when it is created, so it is opened again after session
        // data is set.
        SessionState.getInstance(context).setData("token");
        screen = open(102);
        add = (Button) screen.findViewById(R.id.add_to_schedule);
        add.performClick();
        assertTrue(ScheduleUtil.isAddedToMySchedule(context, 102));
        // Right after the click the registration is pending, while the session is already in the
        // schedule.
        assertEquals(EventRegistration.REGISTERING, new EventRegistration().getRegistrationStatus(context, 102));
        // No server takes the registration here: it is not kept.
        StoreTest.await(() -> new EventRegistration().getRegistrationStatus(context, 102) == EventRegistration.NONE);
        // The seat count does not change while the registration is pending or after it is dropped.
        assertEquals("2 seats open", text(screen, R.id.seats));
        // The alarm rings ten minutes before the start.
        assertEquals(new LocalDateTime(2031, 6, 12, 10, 20), new AlarmUpdater(context, 1024).getAlarmTime(102));
        assertEquals(screen.getString(R.string.REMOVE_FROM_MY_SCHEDULE), add.getText().toString());

        // A second click on a limited session asks first; the dialog is posted to the main looper,
        // hence the idle before and after confirming.
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScheduleUtil.isAddedToMySchedule(context, 102));
        // Removing the session also removes its alarm.
        assertNull(new AlarmUpdater(context, 1024).getAlarmTime(102));
        assertEquals("2 seats open", text(screen, R.id.seats));
    }

    @Test
    public void dateRowTakesTheSessionsShape() {
        EventActivity allDay = open(104);
        assertEquals(allDay.getString(R.string.ALL_DAY_EVENT), text(allDay, R.id.bold_right));
        // An all-day session fills only the right-hand part of the row.
        assertNull(text(allDay, R.id.bold_left));
        // Not limited and not for the schedule: no seats line and no add button.
        assertNull(text(allDay, R.id.seats));
        assertEquals(View.GONE, allDay.findViewById(R.id.add_to_schedule).getVisibility());

        EventActivity noEnd = open(103);
        // Without an end time only the start is shown, and the date moves to the left-hand field.
        assertEquals("7:00 PM", text(noEnd, R.id.bold_right));
        assertEquals("Thu, Jun 12, 2031", text(noEnd, R.id.left));
        // An unlimited session is added and removed at once.
        noEnd.findViewById(R.id.add_to_schedule).performClick();
        assertTrue(ScheduleUtil.isAddedToMySchedule(context, 103));
        noEnd.findViewById(R.id.add_to_schedule).performClick();
        assertFalse(ScheduleUtil.isAddedToMySchedule(context, 103));
    }
}
