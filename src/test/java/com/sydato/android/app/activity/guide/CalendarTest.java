/*
 * Checks the calendar module: after moving to June 2031 it shows how many sessions each day has,
 * hides the button on a day without sessions, opens that day's schedule with a button click or a
 * double tap, and closes the cursor it reads each month's counts from. tap turns a day of the
 * month into touch coordinates on a seven by seven grid.
 */
package com.sydato.android.app.activity.guide;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sydato.android.app.activity.CalendarActivity;
import com.sydato.android.app.activity.GuideHomeActivityTest;
import com.sydato.android.app.activity.ScheduleActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.ui.view.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private static void tap(CalendarView view, int day) {
        Calendar month = Calendar.getInstance();
        month.set(2031, Calendar.JUNE, 1);
        // Days before June 1 in its first week, plus the day: when the week starts on Sunday and
        // June 1 falls on a Sunday, day 12 is cell 0 + 11 = 11.
        int cell = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7 + day - 1;
        float x = (cell % 7 + 0.5f) * view.getWidth() / 7f;
        // Rows are a seventh of the height with one row above the weeks; cell 11 is in column 4
        // and row 1, so it is tapped at x = 4.5/7 and y = 2.5/7 of the view.
        float y = (cell / 7 + 1.5f) * view.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, and it is enough to select the day.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void monthCountsSessionsPerDayAndOpensTheDaysSchedule() {
        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class,
                GuideHomeActivityTest.openModule("Calendar")).setup().get();

        // From this month to the guide's month.
        Calendar today = Calendar.getInstance();
        // Months from today to June 2031; for example, from March 2030 this is 12 + 5 - 2 = 15
        // clicks to the right.
        int months = (2031 - today.get(Calendar.YEAR)) * 12 + Calendar.JUNE - today.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(months); i++) {
            screen.findViewById(months > 0 ? R.id.rightArrow : R.id.leftArrow).performClick();
        }
        CalendarView calendar = (CalendarView) screen.findViewById(R.id.calendar);
        Button view = (Button) screen.findViewById(R.id.viewbutton);

        // The first day: the exhibition, keynote, workshop and walk.
        tap(calendar, 12);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("View 4 sessions", view.getText().toString());
        // The second day: the exhibition's last day, the panel and the party until 01:30.
        tap(calendar, 13);
        assertEquals("View 3 sessions", view.getText().toString());
        // The party's early hours do not count on the 14th.
        tap(calendar, 14);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noEvents).getVisibility());

        tap(calendar, 12);
        view.performClick();
        Intent schedule = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("2031-06-12", schedule.getStringExtra("startDate"));
        // A double tap on a day with sessions opens it too.
        tap(calendar, 13);
        // Two taps in a row on the same day count as a double tap and start the schedule.
        tap(calendar, 13);
        assertEquals("2031-06-13", shadowOf(screen).getNextStartedActivity().getStringExtra("startDate"));

        // Each month's counts are read through a cursor that is closed again.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(Arrays.toString(open.getStackTrace()).contains("getDaysWithEvents"));
        }
    }
}
