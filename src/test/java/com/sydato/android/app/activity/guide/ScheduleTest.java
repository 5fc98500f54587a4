/*
 * Drives the schedule screens of the sample guide under Robolectric, with the Joda clock fixed at
 * 11:00 on the guide's first day so that "now" and the chosen day are predictable. Each test opens
 * screens through open, which records their controllers in the static screens list so the @After
 * method can tear them down and clear sticky bus events before the next test. dayList polls the
 * main looper until a sticky-header list shows a given event id, because the lists may fill only
 * after posted work runs. ids and texts then read that list's rows straight from its adapter. The
 * tests cover the full schedule, link parameters, adding to my schedule, and giving up a seat
 * across a recreate.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.app.activity.GuideHomeActivity;
import com.sydato.android.app.activity.ScheduleActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.network.EventsForDateQuery;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private Context context;

    @Before
    public void installSampleGuide() {
        context = RuntimeEnvironment.getApplication();
        // Makes the sydatosummit bundle available before each test; every test below refers to it
        // as guide 1024.
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        // 11:00 on the first day, in the guide's zone.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2031, 6, 12, 11, 0, DateTimeZone.forID("Europe/Berlin")).getMillis());
    }

    /**
     * Screens left open would still hear the schedule's events in the next test.
     */
    @After
    public void closeScreensAndResetClock() {
        // Pause, stop and destroy run in lifecycle order so each screen gets its teardown
        // callbacks.
        for (ActivityController<ScheduleActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The list is static and outlives this test instance, so it must be emptied here or the
        // next test would tear down these screens again.
        screens.clear();
        // Sticky events stay on the default bus until removed, so a later test's screens would
        // otherwise receive them when they register.
        EventBus.getDefault().removeAllStickyEvents();
        // Returns the Joda clock to system time, including any later time a test moved it to.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Static so the static open helpers can reach it; it holds every controller built by open
     * until teardown.
     */
    private static final List<ActivityController<ScheduleActivity>> screens = new ArrayList<>();

    static ScheduleActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen already has its views attached.
        ActivityController<ScheduleActivity> screen = Robolectric.buildActivity(ScheduleActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    static ScheduleActivity open(String link) {
        // Routes the link through the app's own URI handling, so tests also check how parameters
        // such as startDate, track and scheduleType are read.
        return open(UriLauncher.getIntent(link, RuntimeEnvironment.getApplication()));
    }

    /**
     * The list of the day holding the event, once loaded.
     */
    public static ListView dayList(Activity screen, long eventId) {
        // Up to 1000 rounds of idling plus a 20 ms sleep, about 20 seconds, before giving up,
        // since a day's rows may arrive only after later posted work.
        for (int attempt = 0; attempt < 1000; attempt++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (StickyListHeadersListView list : findAll(screen.getWindow().getDecorView(), StickyListHeadersListView.class)) {
                // A list whose adapter is still null is skipped rather than failing; the check is
                // repeated on each row because getCount reads the adapter.
                for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
                    // Matches by adapter item id, so each day's list is found through an event it
                    // contains rather than by its page index.
                    if (list.getItemIdAtPosition(i) == eventId) {
                        return list;
                    }
                }
            }
            sleep();
        }
        // Thrown as an AssertionError so a missing event fails the test like any other assertion.
        throw new AssertionError("no list shows event " + eventId);
    }

    static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(list.getItemIdAtPosition(i));
        }
        return ids;
    }

    /**
     * The texts of a row: its header if it starts a section, title, all-day text and details.
     */
    static List<String> texts(ListView list, int position) {
        // Builds a fresh row with no recycled view, so the texts reflect the adapter's current
        // data even for rows not on screen.
        View row = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<>();
        for (TextView text : findAll(row, TextView.class)) {
            // Hidden and empty text views are dropped, so a row without an end time or an alarm
            // yields fewer entries; the walk gives just its header and title.
            if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            // The cast matches T because isInstance was checked just above.
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    static void sleep() {
        try {
            // 20 ms between polls lets work outside the main looper move on before the next idle.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked so the polling helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void scheduleFromGuideHomeShowsTodayAtNowWithHeadersAndOpensASession() {
        // Enters the schedule as a user would: open the guide home, click its first row, then
        // build whatever activity that click started.
        Intent home = UriLauncher.getIntent("gb://guide/1024", context);
        GuideHomeActivity guideHome = Robolectric.buildActivity(GuideHomeActivity.class, home).setup().get();
        shadowOf((ListView) ((ViewGroup) guideHome.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        Intent started = shadowOf(guideHome).getNextStartedActivity();
        ScheduleActivity screen = open(started);

        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        // Two pages, one for each day of the guide, with the first day selected because the clock
        // is on it.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        ListView first = dayList(screen, 101);
        // The all-day exhibition 104 comes first, then the timed sessions in start order: 101 at
        // 9:00, 102 at 10:30, 103 at 7:00 PM.
        assertEquals(Arrays.asList(104L, 101L, 102L, 103L), ids(first));
        // Now (11:00) is during the workshop: the list shows it first.
        assertEquals(2, first.getSelectedItemPosition());
        // The two-day exhibition opens under "All day" with its date range; timed sessions get
        // their start as header and "until" their end; the walk has no end.
        assertEquals(Arrays.asList("All day", "Exhibition Hall Open", "Thu, Jun 12 - Fri, Jun 13"), texts(first, 0));
        assertEquals(Arrays.asList("9:00 AM", "Opening Keynote", "until 10:00 AM"), texts(first, 1));
        assertEquals(Arrays.asList("10:30 AM", "Offline First Workshop", "until 12:30 PM", "2"), texts(first, 2));
        assertEquals(Arrays.asList("7:00 PM", "Harbour Walk"), texts(first, 3));

        // The second day: the exhibition ends, the party past midnight still belongs to it.
        ListView second = dayList(screen, 105);
        // 104 appears again because it spans both days; 105 and 106 follow it.
        assertEquals(Arrays.asList(104L, 105L, 106L), ids(second));
        // On its last day the spanning event's header reads Ending, and All day moves below the
        // title.
        assertEquals(Arrays.asList("Ending", "Exhibition Hall Open", "All day"), texts(second, 0));
        assertEquals(Arrays.asList("10:00 PM", "Harbour Night Party", "until 1:30 AM"), texts(second, 2));

        // Clicking the keynote row opens its details with the guide id as an int extra and the
        // event id as a string extra.
        shadowOf(first).performItemClick(1);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1024, details.getIntExtra("guideId", -1));
        assertEquals("101", details.getStringExtra("id"));
    }

    @Test
    public void linkOpensItsDayAndTrackAndNowAfterTheEventSaysSo() {
        // startDate selects the second page, and track=1 narrows both days' lists to that track:
        // only 105 on the second day and only 101 on the first.
        ScheduleActivity screen = open("gb://guide/1024/schedule/?startDate=2031-06-13&track=1");
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList(105L), ids(dayList(screen, 105)));
        assertEquals(Arrays.asList(101L), ids(dayList(screen, 101)));

        // With the clock moved past the guide's days, the Now menu item shows a toast instead of
        // moving to a row.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2031, 7, 1, 12, 0, DateTimeZone.forID("Europe/Berlin")).getMillis());
        shadowOf(screen).clickMenuItem(R.id.now);
        assertEquals(screen.getString(R.string.NOW_AFTER_EVENT), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionsAddedToMyScheduleGetAnAlarmAndMakeUpMySchedule() {
        // With nothing added, my schedule is empty and offers the full schedule.
        ScheduleActivity mine = open("gb://guide/1024/schedule/?scheduleType=attending");
        // Before anything is added, the empty view shows; its add button finishes this screen and
        // starts the full schedule.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty).getVisibility());
        mine.findViewById(R.id.add).performClick();
        assertTrue(mine.isFinishing());
        assertEquals(ScheduleActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        ScheduleActivity screen = open("gb://guide/1024/schedule/?startDate=2031-06-12");
        ListView list = dayList(screen, 101);
        // The keynote row is built by getView and its alarm region clicked, which adds 101 to my
        // schedule at once.
        list.getAdapter().getView(1, null, list).findViewById(R.id.myAlertImageClickRegion).performClick();
        assertTrue(ScheduleUtil.isAddedToMySchedule(context, 101));
        // The list is looked up again on every round; the loop waits until the keynote row shows
        // its alarm at 8:50 AM, ten minutes before its 9:00 start.
        list = dayList(screen, 101);
        for (int attempt = 0; attempt < 1000 && !texts(list, 1).contains("8:50 AM"); attempt++) {
            sleep();
            list = dayList(screen, 101);
        }
        assertEquals(Arrays.asList("9:00 AM", "Opening Keynote", "until 10:00 AM", "8:50 AM"), texts(list, 1));

        // A limited session cannot be added signed out.
        list.getAdapter().getView(2, null, list).findViewById(R.id.myAlertImageClickRegion).performClick();
        // 102 is refused with a sign-in toast here; no session data is set in this test.
        assertEquals(screen.getString(R.string.SIGN_IN_TO_ADD_SESSION), ShadowToast.getTextOfLatestToast());
        assertFalse(ScheduleUtil.isAddedToMySchedule(context, 102));

        // Choosing several: the walk is added from the action mode.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 103));
        Menu actions = findActionMenu(screen, R.id.add_to_my_schedule);
        // Runs the add action from the action mode's own menu, as a tap on it would.
        actions.performIdentifierAction(R.id.add_to_my_schedule, 0);
        assertTrue(ScheduleUtil.isAddedToMySchedule(context, 103));

        mine = open("gb://guide/1024/schedule/?scheduleType=attending");
        // My schedule has a single page because both added events, 101 and 103, fall on the first
        // day.
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(Arrays.asList(101L, 103L), ids(dayList(mine, 101)));
    }

    @Test
    public void aSeatGivenUpIsConfirmedAfterTheScreenTurnsAndTheNightBeforeStaysOff() {
        // Session data is set first; the previous test, without it, got a sign-in toast for 102.
        SessionState.getInstance(context).setData("token");
        MyScheduleItemDao mySchedule = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        // My-schedule entries are written straight to the DAO to set up state without going
        // through the screen.
        mySchedule.insertOrReplace(new MyScheduleItem(102L, 1024, false));
        // Gives 102 an alarm at its 10:30 start in the guide's zone, so the session begins the
        // test both in my schedule and with an alarm.
        new AlarmUpdater(context, 1024).setAlarm(102, "Workshop", new LocalDateTime(2031, 6, 12, 10, 30), TimeZone.getTimeZone("Europe/Berlin"));
        mySchedule.insertOrReplace(new MyScheduleItem(106L, 1024, false));
        // The party ends at 01:30 on the 14th: it belongs to the 13th, not to my 14th.
        assertTrue(new EventsForDateQuery(new LocalDate(2031, 6, 14), 4, 1024).getAttending(
                GuideSet.get().getDownloadedWithId(1024).getDatabase(context).getSession().getGuideEventDao(), mySchedule).isEmpty());

        open("gb://guide/1024/schedule/?startDate=2031-06-12");
        // The controller is kept from screens.get(0) because only the controller can recreate the
        // activity below.
        ListView list = dayList(screens.get(0).get(), 102);
        // Row 2 of the first day is the workshop, 102; clicking its alarm region starts giving up
        // the seat.
        list.getAdapter().getView(2, null, list).findViewById(R.id.myAlertImageClickRegion).performClick();
        // Recreating before the answer checks that the confirmation dialog survives a
        // configuration change and still acts when confirmed.
        screens.get(0).recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once confirmed, 102 is no longer in my schedule.
        assertFalse(ScheduleUtil.isAddedToMySchedule(context, 102));
    }

    static Menu findActionMenu(Activity screen, int itemId) {
        // Idles first so the action mode's menu has been inflated; the test fails if no
        // ActionMenuView in the window holds the item.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActionMenuView view : findAll(screen.getWindow().getDecorView(), ActionMenuView.class)) {
            if (view.getMenu().findItem(itemId) != null) {
                return view.getMenu();
            }
        }
        throw new AssertionError("no action menu");
    }
}
