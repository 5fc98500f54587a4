/*
 * Syncs a guide's event capacity figures, and the user's connections attending each event, from
 * the server into local storage, then refreshes the schedule view. execute calls the API with the
 * session value, and persistResult replaces the whole event-connection table, updates the matching
 * local events and collects them. onPostExecute posts a refresh when any event changed. A failed
 * call returns null and leaves local data untouched.
 */
package com.sydato.android.network;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.EventConnection;
import com.sydato.android.EventConnectionDao;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.app.fragment.ScheduleFragment;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.model.ScheduleConnectionsResponse;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.CrashlyticsUtil;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class ScheduleConnectionsRequest extends Task<List<GuideEvent>> {

    private final AccountApi api;
    private final Context context;
    private final Guide guide;
    private final EventConnectionDao connectionDao;
    /**
     * Looked up in execute from the guide's session, so the helper methods rely on execute having
     * set it.
     */
    private GuideEventDao eventDao;

    public ScheduleConnectionsRequest(Context context, Guide guide) {
        this.context = context;
        this.guide = guide;
        this.api = ApiUtil.newApi(context);
        this.connectionDao = new GuidebookDatabase(context).newAppSession().getEventConnectionDao();
    }

    @Override
    protected List<GuideEvent> execute() throws Cancelled {
        String guideId = String.valueOf(guide.getGuideId());

        eventDao = Persistence.GUIDE_SESSION.get(Long.valueOf(guide.getGuideId())).getGuideEventDao();

        ScheduleConnectionsResponse resp;
        try {
            resp = api.getScheduleConnections(
                    guideId,
                    SessionState.getInstance(context).getData()
            );
        } catch (RetrofitError error) {
            error.printStackTrace();
            // Null marks a failed call; onPostExecute treats it as nothing to refresh.
            return null;
        }

        List<EventLimitedSync> limitedEvents = resp.getEvents();
        List<GuideEvent> result = new ArrayList<GuideEvent>();
        persistResult(result, limitedEvents);
        return result;
    }

    @Override
    protected void onPostExecute() {
        List<GuideEvent> result = getResult();
        // If the server lists three events and two exist locally, the result holds two and the
        // refresh is posted; with no matches, nothing is posted.
        if (result != null && ! result.isEmpty()) {
            // if there is new info, refresh the schedule view
            new ScheduleFragment.Refresh().post();
        }
    }

    private void persistResult(List<GuideEvent> result, List<EventLimitedSync> limited) {
        // Clean up the old connections db table
        connectionDao.deleteAll();
        // All old rows are deleted before the loop and separately from the inserts below.
        for (EventLimitedSync limitedEvent : limited) {
            long id = limitedEvent.getId();
            GuideEvent event = null;
            try {
                // A read error is logged with the stored row, and that event is skipped instead of
                // aborting the sync.
                event = eventDao.load(id);
            } catch (SQLiteException ex) {
                gatherDebugInfo(ex, eventDao, id);
            }
            // Events the server lists but the local guide lacks are skipped, and so are their
            // connections.
            if (event != null) {
                syncDownValues(event, limitedEvent);
                result.add(event);

                persistConnections(limitedEvent);
            }

        }
        if (! result.isEmpty()) {
            // All changed events are written in one transaction after the loop.
            eventDao.updateInTx(result);
        }
    }

    /**
     * Copies only the capacity, the attendee count and the waitlist flag; every other event field
     * keeps its local value.
     */
    private void syncDownValues(GuideEvent event, EventLimitedSync limitedEvent) {
        event.setMaxCapacity(limitedEvent.getMaxCapacity());
        event.setRegisteredAttendees(limitedEvent.getRegisteredUsers());
        event.setWaitlist(limitedEvent.isWaitlist());
    }

    private void persistConnections(EventLimitedSync limitedEvent) {
        List<String> connectionIds = limitedEvent.getConnectionsAttendingEvent();
        // A null list stores nothing. Otherwise each id becomes one row pairing the event with
        // that user, and all rows are inserted in one transaction.
        if (connectionIds != null) {
            List<EventConnection> connectionsToInsert = new ArrayList<EventConnection>();
            for (String connectionId : connectionIds) {
                EventConnection connection = new EventConnection();
                connection.setEventId(limitedEvent.getId());
                connection.setUserId(connectionId);
                connectionsToInsert.add(connection);
            }
            connectionDao.insertOrReplaceInTx(connectionsToInsert);
        }
    }

    private void gatherDebugInfo(Exception ex, GuideEventDao eventDao, long id) {
        try {
            SQLiteDatabase db = eventDao.getDatabase();
            // Dumps the failing row into the DATABASE_ROW key; if that read also fails, the key
            // holds that failure's stack trace instead.
            if (db != null) {
                CrashlyticsUtil.setKeyGuideDatabaseVersion(db.getVersion());
                StringBuilder stringBuilder = new StringBuilder();
                Cursor cursor = db.rawQuery("select * from " + GuideEventDao.TABLENAME + " where id=" + id + ";", null);
                DatabaseUtils.dumpCursor(cursor, stringBuilder);
                cursor.close();
                Crashlytics.setString("DATABASE_ROW", stringBuilder.toString());
            }
        }
        catch (SQLiteException e) {
            Crashlytics.setString("DATABASE_ROW", Log.getStackTraceString(e));
        }
        // These keys and the log call run whether or not the dump succeeded.
        CrashlyticsUtil.setKeyGuideId(guide.getGuideId());
        CrashlyticsUtil.setKeyEventId(id);
        Crashlytics.logException(ex);
        ex.printStackTrace();
    }

}
