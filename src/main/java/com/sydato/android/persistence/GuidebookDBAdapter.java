package com.sydato.android.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.sydato.android.model.Event;
import com.sydato.android.model.GBObject;
import com.sydato.android.model.POI;
import com.sydato.android.util.GuideSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Opens a downloaded guide's database by product identifier; initialize keeps the application
 * context that the adapters open it with.
 */
public class GuidebookDBAdapter {

    private static Context applicationContext;

    private final String productIdentifier;
    private SQLiteDatabase db;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public GuidebookDBAdapter(Context context, String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public GuidebookDBAdapter open() throws SQLException {
        db = SQLiteDatabase.openDatabase(GuideSet.get().get(productIdentifier).getDatabasePath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return this;
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * The start and end times of the events that overlap [begin, end] (in the guide's zone), on
     * the given track if any; the cursor is on its first row. Days start hourOffset hours after
     * midnight, so an event must end past hourOffset after begin's midnight to count.
     */
    public Cursor getDaysWithEvents(Date begin, Date end, String trackId, int hourOffset, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(timeZone);
        List<String> args = new ArrayList<String>();
        args.add(format.format(end));
        args.add(format.format(begin));
        String sql = "select T.startTime, T.endTime from guidebook_event as T where datetime(T.startTime) < datetime(?) "
                + "and datetime(coalesce(T.endTime, T.startTime)) >= datetime(?)";
        if (!TextUtils.isEmpty(trackId)) {
            sql += " and T.id in (select event_id from guidebook_event_scheduletrack where schedule_id = ?)";
            args.add(trackId);
        }
        Cursor cursor = db.rawQuery(sql + " order by T.startTime", args.toArray(new String[args.size()]));
        cursor.moveToFirst();
        return cursor;
    }

    /** Category id to name. */
    public HashMap<String, String> getCategoryTitles() {
        HashMap<String, String> titles = new HashMap<String, String>();
        Cursor c = db.rawQuery("select id, name from guidebook_poicategory", null);
        while (c.moveToNext()) {
            titles.put(c.getString(0), c.getString(1));
        }
        c.close();
        return titles;
    }

    /** (track id, (name, colour)) in id order. */
    public ArrayList<Pair<String, Pair<String, String>>> getTrackTitleColors() {
        ArrayList<Pair<String, Pair<String, String>>> tracks = new ArrayList<Pair<String, Pair<String, String>>>();
        Cursor c = db.rawQuery("select id, name, color from guidebook_scheduletrack order by id", null);
        while (c.moveToNext()) {
            tracks.add(new Pair<String, Pair<String, String>>(c.getString(0), new Pair<String, String>(c.getString(1), c.getString(2))));
        }
        c.close();
        return tracks;
    }

    /**
     * The POI with its first category and a location, a Google-map one if it has one; null if
     * there is no such POI.
     */
    public POI createPOI(String id) {
        Cursor c = db.rawQuery("select id, name, description, categories from guidebook_poi where id = ?", new String[] {id});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            String categories = c.getString(3);
            return new POI(c.getInt(0), c.getString(1), c.getString(2), locationOf("poi", id),
                    categories == null ? null : categories.split("\\|")[0]);
        } finally {
            c.close();
        }
    }

    /**
     * The session with its first track and location; its snippet is its time in the given zone.
     */
    public Event createEvent(TimeZone timeZone, String id) {
        Cursor c = db.rawQuery("select id, name, startTime, endTime, (select schedule_id from guidebook_event_scheduletrack"
                + " where event_id = E.id order by schedule_id limit 1) from guidebook_event as E where id = ?", new String[] {id});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new Event(c.getInt(0), c.getString(1), formatTime(c.getString(2), c.getString(3), timeZone),
                    locationOf("event", id), c.getString(4));
        } finally {
            c.close();
        }
    }

    private static String formatTime(String start, String end, TimeZone timeZone) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat day = new SimpleDateFormat("EEE d MMM, HH:mm", Locale.getDefault());
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.getDefault());
        in.setTimeZone(timeZone);
        day.setTimeZone(timeZone);
        hour.setTimeZone(timeZone);
        try {
            String text = day.format(in.parse(start));
            return end == null ? text : text + " - " + hour.format(in.parse(end));
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private String locationOf(String type, String id) {
        Cursor c = db.rawQuery("select M.loc_id from guidebook_location_metadata as M left join guidebook_location as L on L.id = M.loc_id"
                + " where M.obj_type = ? and M.obj_id = ? order by L.locType = ? desc, M.loc_id limit 1", new String[] {type, id, "gmaps"});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The POIs ("_id") in any of the categories, on the first row.
     */
    public Cursor getPOIs(String[] categoryIds, boolean ordered) {
        StringBuilder where = new StringBuilder("0");
        String[] patterns = new String[categoryIds.length];
        for (int i = 0; i < categoryIds.length; i++) {
            where.append(" or ('|' || categories || '|') like ?");
            patterns[i] = "%|" + categoryIds[i] + "|%";
        }
        return first(db.rawQuery("select id as _id from guidebook_poi where " + where + (ordered ? " order by name" : ""), patterns));
    }

    /**
     * The sessions ("_id") in any of the tracks, on the first row.
     */
    public Cursor getEvents(String[] trackIds, boolean ordered) {
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < trackIds.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
        }
        return first(db.rawQuery("select distinct E.id as _id from guidebook_event as E, guidebook_event_scheduletrack as S"
                + " where S.event_id = E.id and S.schedule_id in (" + in + ")" + (ordered ? " order by E.startTime" : ""), trackIds));
    }

    /**
     * The location's "latitude", "longitude" and "mapRef" (its type, "gmaps" on a Google map), on
     * its row; no row for a null id.
     */
    public Cursor getLocation(String locationId) {
        return first(db.rawQuery("select latitude, longitude, locType as mapRef from guidebook_location where id = ?",
                new String[] {String.valueOf(locationId)}));
    }

    /**
     * Sessions, then POIs, whose names hold the text, each kind grouped by category or track
     * (limited to the given ones when not null); the first of each group is a title.
     */
    public ArrayList<GBObject> search(String text, ArrayList<String> trackIds, ArrayList<String> categoryIds, TimeZone timeZone) {
        ArrayList<GBObject> results = new ArrayList<GBObject>();
        Cursor c = db.rawQuery("select id from guidebook_event where name like ? order by startTime", new String[] {"%" + text + "%"});
        ArrayList<GBObject> found = new ArrayList<GBObject>();
        while (c.moveToNext()) {
            Event e = createEvent(timeZone, c.getString(0));
            if (trackIds == null || trackIds.contains(e.getCatTrack())) {
                found.add(e);
            }
        }
        c.close();
        c = db.rawQuery("select id from guidebook_poi where name like ? order by name", new String[] {"%" + text + "%"});
        while (c.moveToNext()) {
            POI p = createPOI(c.getString(0));
            if (categoryIds == null || categoryIds.contains(p.getCatTrack())) {
                found.add(p);
            }
        }
        c.close();
        // Stable grouping: groups in order of first appearance.
        ArrayList<String> groups = new ArrayList<String>();
        for (GBObject o : found) {
            if (!groups.contains(o.getType() + o.getCatTrack())) {
                groups.add(o.getType() + o.getCatTrack());
            }
        }
        for (String group : groups) {
            boolean first = true;
            for (GBObject o : found) {
                if (group.equals(o.getType() + o.getCatTrack())) {
                    o.title = first;
                    first = false;
                    results.add(o);
                }
            }
        }
        return results;
    }

    private static Cursor first(Cursor c) {
        c.moveToFirst();
        return c;
    }
}
