/*
 * Builds schedule rows with ScheduleRowDataFactory from in-memory MatrixCursor event rows. The
 * sample guide's database supplies the track DAO, and the app database supplies the connection and
 * my-schedule DAOs. The tests check a three-day session's header, description and all-day flag on
 * each of its days, along with its capacity data. They also check which row NowPositionCalculator
 * and ScheduleCursorAdapter treat as now. The Joda clock is fixed for each check and reset after
 * each test.
 */
package com.sydato.android.model;

import android.content.Context;
import android.database.MatrixCursor;

import com.sydato.android.DaoSession;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.NowPositionCalculator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rows of a three-day session on each of its days, and the now position.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRowDataFactoryTest {

    /**
     * Row building and now checks use this zone, and the fixed clock times are built in it too, so
     * 8:00 compares directly with a 09:00 start.
     */
    private static final DateTimeZone BERLIN = DateTimeZone.forID("Europe/Berlin");

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each row array must follow this column order, thirteen values from id through waitlist.
     */
    private MatrixCursor events(Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"id", "guideId", "name", "description", "startTime",
                "endTime", "rank", "allDay", "addToSchedule", "requireLogin", "maxCapacity", "registeredAttendees", "waitlist"});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Builds a factory for the given day and turns the row at the given cursor position into row
     * data. The sample guide is loaded first so that guide 1024's track DAO can be reached.
     */
    private ScheduleRowData row(MatrixCursor cursor, int position, LocalDate day) {
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        DaoSession app = new GuidebookDatabase(context).newAppSession();
        ScheduleRowDataFactory factory = new ScheduleRowDataFactory(day, 4, BERLIN, context,
                GuideSet.get().getDownloadedWithId(1024).getDatabase(context).getSession().getGuideTrackDao(),
                app.getEventConnectionDao());
        return factory.fromEventCursor(new GuideEventCursor(cursor, position), app.getMyScheduleItemDao());
    }

    @After
    public void resetClock() {
        // Goes back to the system clock so a fixed time does not leak into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void aTimedSessionOverThreeDaysShowsItsRangeThenEnds() {
        // maxCapacity 30 with 30 registered and waitlist 1: the session is full, so open spaces
        // are 0 while the waitlist is open.
        MatrixCursor cursor = events(new Object[]{201, 1024, "Hackathon", null, "2031-06-12 18:00:00",
                "2031-06-14 12:00:00", 1, 0, 1, 0, 30, 30, 1});

        // On its first day the header is the start time, and the description shows the full range.
        ScheduleRowData first = row(cursor, 0, new LocalDate(2031, 6, 12));
        assertEquals("6:00 PM", first.headerTextString);
        assertEquals("Thu, Jun 12 6:00 PM - Sat, Jun 14 12:00 PM", first.descriptionString);
        // Every day but the last shows the range as an all-day row.
        assertTrue(first.allDay);
        // Full with a waitlist: limited, still open to the waitlist.
        assertTrue(first.eventLimitedData.getIsLimited());
        assertEquals(0, first.eventLimitedData.getOpenSpaces());

        ScheduleRowData middle = row(cursor, 0, new LocalDate(2031, 6, 13));
        // Middle days use header id -2 with "All day", and the last day uses -1 with "Ending".
        assertEquals(-2, middle.headerId);
        assertEquals("All day", middle.headerTextString);
        assertEquals("Thu, Jun 12 6:00 PM - Sat, Jun 14 12:00 PM", middle.descriptionString);
        assertTrue(middle.allDay);

        ScheduleRowData end = row(cursor, 0, new LocalDate(2031, 6, 14));
        assertEquals(-1, end.headerId);
        assertEquals("Ending", end.headerTextString);
        // The last day shows only the end time and is not an all-day row.
        assertEquals("until 12:00 PM", end.descriptionString);
        assertFalse(end.allDay);
    }

    @Test
    public void nowIsTheFirstTimedSessionNotOverElseTheLast() {
        LocalDate day = new LocalDate(2031, 6, 12);
        // Row 0 is an all-day session, row 1 runs from 9:00 to 10:00, and row 2 starts at 19:00
        // with no end time.
        MatrixCursor cursor = events(
                new Object[]{1, 1024, "All day", null, "2031-06-12 00:00:00", "2031-06-12 23:59:00", 1, 1, 1, 0, null, null, 0},
                new Object[]{2, 1024, "Morning", null, "2031-06-12 09:00:00", "2031-06-12 10:00:00", 1, 0, 1, 0, null, null, 0},
                new Object[]{3, 1024, "Evening", null, "2031-06-12 19:00:00", null, 1, 0, 1, 0, null, null, 0});
        List<ScheduleRowData> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add(row(cursor, i, day));
        }
        NowPositionCalculator now = new NowPositionCalculator(cursor, rows, BERLIN);

        DateTimeUtils.setCurrentMillisFixed(new DateTime(2031, 6, 12, 8, 0, BERLIN).getMillis());
        // At 8:00 the all-day row is skipped, and the first timed session not yet over is Morning
        // at index 1.
        assertEquals(1, now.calculate());
        // The evening session has no end: it counts until it starts.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2031, 6, 12, 12, 0, BERLIN).getMillis());
        // At 12:00 Morning is over and Evening has not started, giving 2. At 20:00 Evening is over
        // too, so the last timed row, also 2, is used.
        assertEquals(2, now.calculate());
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2031, 6, 12, 20, 0, BERLIN).getMillis());
        assertEquals(2, now.calculate());

        // The list refreshed with only the morning: now and the checks follow the new rows.
        ScheduleCursorAdapter adapter = new ScheduleCursorAdapter(context, cursor, BERLIN, rows);
        // Row 2 is checked and then the rows are cut to the first two, so the check no longer
        // matches a row and is dropped. At the fixed 20:00, Morning at index 1 is the last timed
        // row and becomes now.
        adapter.check(2);
        adapter.refresh(cursor, BERLIN, rows.subList(0, 2));
        assertEquals(1, adapter.getNowPosition());
        assertEquals(0, adapter.numChecked());
    }
}
