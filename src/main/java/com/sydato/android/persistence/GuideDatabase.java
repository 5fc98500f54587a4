/*
 * Opens guide SQLite databases by location and runs the raw map, POI and event queries against
 * them. A static map caches one SQLiteOpenHelper per location, so every GuideDatabase built for
 * the same location shares one helper. reopenDatabase swaps that helper for a new one. Each
 * instance keeps the writable database it got at construction, plus a greenDAO DaoMaster built on
 * it from which sessions are made.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.network.EventsForDateQuery;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.Guide;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * SQLiteDatabase wrapper for guides
 */
public class GuideDatabase {

    private final SQLiteDatabase db;
    private final DaoMaster master;

    /**
     * Keyed by location string; the shown code only adds or replaces entries and never removes
     * them.
     */
    private static final Map<String, SQLiteOpenHelper> DATABASES = new HashMap<>();

    public static void reopenDatabase(String location, Context context) {
        // Replaces the cached helper even if one exists; instances already constructed keep the
        // database they obtained earlier, and only later constructors see the new helper.
        open(location, context); // overrite
    }

    /**
     * @param location
     * @param context
     * @return the database with the given location string. Creates and caches if non-existent.
     */
    private static SQLiteDatabase get(String location, Context context) {
        if (!DATABASES.containsKey(location)) {
            open(location, context);
        }

        return DATABASES.get(location).getWritableDatabase();
    }

    private static void open(String location, Context context)  {
        // Passing the application context keeps the long-lived cached helper from holding the
        // caller's context.
        SQLiteOpenHelper instance =
            new GuideDatabaseOpenHelperBuilder()
                .setContext(context.getApplicationContext())
                .setLocation(location)
                .build()
                ;

        DATABASES.put(location, instance);
    }


    public boolean isOpen() {
        return db.isOpen();
    }

    public DaoSession getSession() {
        // With IdentityScopeType.None each call gives a fresh session without an entity cache, so
        // loaded entities are not shared between sessions.
        return master.newSession(IdentityScopeType.None);
    }

    public GuideDatabase(String location, Context context) {
        this.db = get(location, context);
        master = new DaoMaster(db);
    }


    public Cursor queryMapEventNames(String text, Guide guide) {
        // Only includes events that have not yet ended at the current guide time
        String theCurrentDay = DateUtil.getGuideDateString(new Date(), guide);
        // Joins events to locations through the metadata table, keeps gb-interactive locations and
        // names containing text, and sorts by newest start date first; text is wrapped in %, so a
        // % or _ inside it also acts as a wildcard.
        return db.rawQuery("select distinct T.id, T.name, T.startTime, T.endTime from guidebook_location_metadata as LMD, guidebook_event as T, guidebook_location as L " +
                "where LMD.obj_type='event' and LMD.obj_id=T.id and LMD.loc_id = L.id and datetime(T.endTime) > datetime(?) and T.name like ? and L.locType=? order by date(T.startTime) desc",
                new String[]{theCurrentDay, "%" + text + "%", "gb-interactive"});
    }

    public Cursor queryMapPoiCategory(String text, long categoryId) {
        // The categories column holds ids separated by |, and the four patterns match the id as
        // the whole value, the last, the first or a middle entry. For categoryId 7 they are "7",
        // "%|7", "7|%" and "%|7|%", so "3|7|12" matches but "17" does not.
        return db.rawQuery("select distinct T.id, T.name from guidebook_location_metadata as LMD, guidebook_poi as T, guidebook_location as L where LMD.obj_type='poi' and LMD.obj_id=T.id and LMD.loc_id = L.id "
                + "and (T.categories=? or T.categories like ? or T.categories like ? or T.categories like ?) and T.name like ? and L.locType=? ",
                new String[]{String.valueOf(categoryId), "%|" + categoryId, categoryId + "|%", "%|" + categoryId + "|%", "%" + text + "%", "gb-interactive"});
    }

    public Cursor queryMapLocations(String text) {
        // Aliasing id as _id gives the cursor the column Android's CursorAdapter requires.
        return db.rawQuery("select distinct L.id as _id, L.name as lname from guidebook_location as L where L.locType=? and L.name like ?;",
                new String[]{"gb-interactive", "%" + text + "%"});
    }

    public Cursor queryGuidePois(PoiQuery poiQuery, String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            return db.rawQuery(poiQuery.getFullQuery(), new String[] { });
        } else {
            // The search query must have exactly two placeholders, bound in this order: the
            // starred search text, then the category.
            return db.rawQuery(poiQuery.getSearchQuery(), new String[] {"*" + searchText + "*", poiQuery.getCategory()});
        }
    }

    public Cursor queryGuideEvents(EventsForDateQuery query) {
        return db.rawQuery(query.getFullQuery(), new String[] { });
    }

    public Cursor queryGuideEventsInMySchedule(EventsForDateQuery query, MyScheduleItemDao myScheduleItemDao) {
        return db.rawQuery(query.getFullMyScheduleQuery(myScheduleItemDao), new String[] { });
    }

    public boolean queryGuidePoisThumbnailsExist(PoiQuery query) {
        Cursor cursor = db.rawQuery(query.getThumbnailsExistQuery(), new String[] { });
        try {
            // The finally block closes the cursor even if getCount throws.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
