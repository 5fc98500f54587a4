/*
 * Checks the analytics events sent as activities resume and pause, with time moved on through
 * idle(). Before each test a tracker is installed that adds every TrackerEvent to tracked, and
 * event() finds one by name. The tests expect screen durations in seconds as Doubles and the app
 * session's duration as a whole-number Long with a start_time. An app session shorter than a
 * second is reported as one second, and a queued GuideDownload event takes its time from
 * TrackedSessionManager.
 */
package com.sydato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.controller.analytics.AnalyticsTracker;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackableApplicationTest {

    public static class FirstActivity extends ObservableActivity {
    }

    public static class SecondActivity extends ObservableActivity {
    }

    /**
     * JUnit makes a new test instance for each method, so every test starts with an empty list.
     */
    private final List<TrackerEvent> tracked = new ArrayList<TrackerEvent>();

    @Before
    public void recordTrackedEvents() {
        // Installed before any activity starts, so no event is missed; setProperty calls are
        // dropped.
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

    /**
     * Activity setup moves the clock on by a few frames, hence the tolerance.
     */
    @Test
    public void appSessionAndScreensAreTrackedWithTheirDurations() {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        // The five seconds the looper clock moves on here become the first screen's duration.
        idle(5000);
        first.pause();
        // The next screen resumes within the checking delay, so the app session goes on.
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        idle(3000);
        // Only the first screen's event has been sent: the second screen is still resumed and no
        // AppSession event exists yet.
        assertEquals(1, tracked.size());
        assertEquals(5.0, (Double) event("FirstActivity").getProperties().get("duration"), 0.1);

        second.pause();
        // One second after the pause with no resume, the session ends and both remaining events
        // are sent.
        idle(1000);
        assertEquals(3.0, (Double) event("SecondActivity").getProperties().get("duration"), 0.1);
        // 5 s plus 3 s of screen time gives 8, reported as a Long, while screen durations are
        // Doubles.
        assertEquals(8L, event("AppSession").getProperties().get("duration"));
        assertNotNull(event("AppSession").getProperties().get("start_time"));
    }

    @Test
    public void durationRules() {
        // An app session shorter than a second is reported as one second.
        Robolectric.buildActivity(FirstActivity.class).setup().pause();
        idle(1000);
        assertEquals(1L, event("AppSession").getProperties().get("duration"));

        // A queued guide download gets its time under download_duration.
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder().setEvent("GuideDownload").build());
        TrackedSessionManager sessions = TrackedSessionManager.getInstance(RuntimeEnvironment.getApplication());
        sessions.startSession("GuideDownload");
        idle(2500);
        sessions.endSession("GuideDownload");
        assertEquals(1.5, (Double) event("GuideDownload").getProperties().get("download_duration"), 0.1);
        // The download's time is stored only under download_duration, with no plain duration key.
        assertFalse(event("GuideDownload").getProperties().containsKey("duration"));
    }

    /**
     * idleFor moves the looper clock on and runs every task due in that span, so delayed posts
     * fire at exact times.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the first event with that name; if there is none, it fails with the event count
     * instead of returning null.
     */
    private TrackerEvent event(String name) {
        for (TrackerEvent event : tracked) {
            if (event.getEventName().equals(name)) {
                return event;
            }
        }
        throw new AssertionError(name + " was not tracked: " + tracked.size() + " events");
    }
}
