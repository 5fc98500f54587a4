/*
 * Two Robolectric checks. The first checks that creating the application ran its start-up work,
 * judged by what it leaves behind: the INSTANCE singleton, push preferences with a token and a
 * channel set, a GuideSet, the sync_db migration flag and the database file. The second checks
 * that Joda-Time's Berlin zone agrees with java.util.TimeZone and handles its spring
 * daylight-saving transition and gap.
 */
package com.sydato.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.util.GuideSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuidebookApplicationTest {

    @Test
    public void startRunsEveryInitializer() {
        // Robolectric creates the manifest's application before the test runs; the cast fails if
        // it is not a GuidebookApplication.
        GuidebookApplication application = (GuidebookApplication) RuntimeEnvironment.getApplication();
        assertSame(application, GuidebookApplication.INSTANCE);
        SharedPreferences push = application.getSharedPreferences("push", Context.MODE_PRIVATE);
        assertTrue(push.getString("token", "").startsWith("guidebook-push:"));
        // The null default makes a missing channel set fail with a NullPointerException instead of
        // passing.
        assertTrue(push.getStringSet("channels", null).contains("app_" + application.getPackageName()));
        assertNotNull(GuideSet.get());
        assertTrue(application.getSharedPreferences("migration", Context.MODE_PRIVATE).getBoolean("sync_db", false));
        assertTrue(application.getDatabasePath("guidebook-app.db").exists());
    }

    @Test
    public void zonesFollowTheirDaylightSavingTransitions() {
        DateTimeZone berlin = DateTimeZone.forID("Europe/Berlin");
        TimeZone javaBerlin = TimeZone.getTimeZone("Europe/Berlin");
        long winter = new DateTime(2031, 1, 10, 12, 0, DateTimeZone.UTC).getMillis();
        assertEquals(javaBerlin.getOffset(winter), berlin.getOffset(winter));
        // nextTransition from a winter instant gives the first change after it; at 01:00 UTC the
        // local clock jumps from 02:00 to 03:00.
        long spring = berlin.nextTransition(winter);
        assertEquals(new DateTime(2031, 3, 30, 1, 0, DateTimeZone.UTC).getMillis(), spring);
        // previousTransition just after the change gives the last millisecond before it, one less
        // than the value nextTransition returned.
        assertEquals(spring - 1, berlin.previousTransition(spring + 1000));
        // A local time in the spring gap is no time in Berlin.
        assertTrue(berlin.isLocalDateTimeGap(new LocalDateTime(2031, 3, 30, 2, 30)));
        // forID("UTC") hands back the shared constant, so the identity check holds.
        assertSame(DateTimeZone.UTC, DateTimeZone.forID("UTC"));
    }
}
