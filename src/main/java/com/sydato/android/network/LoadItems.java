/*
 * Loads a guide's events for one date into a cursor and builds one schedule row per cursor
 * position in the background. Two private subclasses differ only in their query: All returns every
 * matching event, and Attending returns only those in the user's schedule. The static factories
 * are the only way to create either one. execute opens the guide database into the shared guideDb
 * field before calling executeQuery, then builds the rows through a factory. onPostExecute passes
 * the cursor and the rows to the listener.
 */
package com.sydato.android.network;

import android.content.Context;
import android.database.Cursor;

import com.sydato.android.DaoSession;
import com.sydato.android.EventConnectionDao;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.guide.GuideTrackDao;
import com.sydato.android.model.GuideEventCursor;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public abstract class LoadItems extends Task<Cursor> {

    public static final String TAG = "LoadScheduleItems";

    public interface Listener {
        void onCursorLoaded(Cursor events, List<ScheduleRowData> rowDataList);
    }

    public static LoadItems getLoadAll(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
        return new All(query, date, hourOffset, guide, context, listener);
    }

    public static LoadItems getLoadAttending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
        return new Attending(query, date, hourOffset, guide, context, listener);
    }

    private final Context context;
    private final Listener listener;

    private final Guide guide;
    private final LocalDate date;
    private final int hourOffset;
    protected final EventsForDateQuery query;
    /**
     * Set at the start of execute, so subclasses may use it only inside executeQuery.
     */
    protected GuideDatabase guideDb;

    /**
     * Filled in execute, where index i matches cursor position i. After an OutOfMemoryError it may
     * hold only some of the rows.
     */
    private List<ScheduleRowData> rowData;

    private static class All extends LoadItems {
        @Override
        protected Cursor executeQuery(MyScheduleItemDao myScheduleItemDao) {
            return guideDb.queryGuideEvents(query);
        }

        private All(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
            super(query, date, hourOffset, guide, context, listener);
        }
    }

    private static class Attending extends LoadItems {
        @Override
        protected Cursor executeQuery(MyScheduleItemDao myScheduleItemDao) {
            return guideDb.queryGuideEventsInMySchedule(query, myScheduleItemDao);
        }

        private Attending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
            super(query, date, hourOffset, guide, context, listener);
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Cursor execute() throws Cancelled {
        guideDb = guide.getDatabase(context);

        GuideTrackDao trackDao = guideDb.getSession().getGuideTrackDao();

        // The app database supplies the schedule and connection DAOs, which are separate from the
        // guide's own database.
        DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        EventConnectionDao eventConnectionDao = appSession.getEventConnectionDao();

        ScheduleRowDataFactory dataFactory = new ScheduleRowDataFactory(
                date,
                hourOffset,
                guide.getSummary().dateTimeZone,
                context,
                trackDao,
                eventConnectionDao);

        Cursor result = null;
        try {
            MyScheduleItemDao myScheduleItemDao = appSession.getMyScheduleItemDao();
            result = executeQuery(myScheduleItemDao);
            // Sized to the cursor count, so 12 events give a list with capacity 12; a null cursor
            // yields an empty list.
            rowData = new ArrayList<ScheduleRowData>(result != null ? result.getCount() : 0);

            if (result != null) {
                // Prepare the row data for every event while still in the background.
                for (int i = 0; i < result.getCount(); ++i) {
                    GuideEventCursor cursorItem = new GuideEventCursor(result, i);

                    // Each row is built from the cursor at position i and checked against the
                    // user's schedule items.
                    rowData.add(dataFactory.fromEventCursor(cursorItem, myScheduleItemDao));
                }
            }
        }
        catch (OutOfMemoryError e) {
            // When memory runs out, the cursor is closed and null is returned, so the listener
            // receives a null cursor.
            if (result != null) {
                result.close();
            }
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute() {
        // The listener is optional; with no listener, the result is simply dropped.
        if (listener != null) {
            listener.onCursorLoaded(getResult(), rowData);
        }
    }

    /**
     * Runs inside execute after guideDb is set; a null return yields no rows.
     */
    protected abstract Cursor executeQuery(MyScheduleItemDao myScheduleItemDao);

    private LoadItems(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
        this.query = query;
        this.context = context;
        this.date = date;
        this.hourOffset = hourOffset;
        this.guide = guide;
        this.listener = listener;
    }

}
