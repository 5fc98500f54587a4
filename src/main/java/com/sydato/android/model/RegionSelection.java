/*
 * Gathers what sits at one place on an interactive map and opens its details. atLocation reads the
 * place's name and everything linked to it in guidebook_location_metadata. ofItem wraps one known
 * item, with a title that joins the item and place names. open starts EventActivity for an "event"
 * item and PoiActivity for anything else, passing the guide id and item id as extras. It goes
 * straight there for one item, shows a chooser dialog for several, and does nothing for none.
 */
package com.sydato.android.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A place picked on an interactive map and what it holds (points of interest, then sessions).
 * Opening it shows the details of what it holds: at once for one thing, else after a choice.
 */
public class RegionSelection {

    public final long locationId;
    public final String name;
    /**
     * Filled by the two factories; this order is also the order shown in the chooser.
     */
    final List<MapSearchDataItem> items = new ArrayList<MapSearchDataItem>();

    private RegionSelection(long locationId, String name) {
        this.locationId = locationId;
        this.name = name;
    }

    /** Everything at the location. */
    public static RegionSelection atLocation(SQLiteDatabase db, long locationId) {
        RegionSelection selection = new RegionSelection(locationId, locationName(db, locationId));
        // Each metadata row is joined to a poi or an event according to its obj_type, and coalesce
        // takes whichever name was found, so a row matching neither gets a null name. Sorting
        // obj_type descending puts "poi" rows before "event" rows, and each group is then sorted
        // by name.
        Cursor c = db.rawQuery("select M.obj_type, M.obj_id, coalesce(P.name, E.name) as name from guidebook_location_metadata as M"
                + " left join guidebook_poi as P on M.obj_type = 'poi' and P.id = M.obj_id"
                + " left join guidebook_event as E on M.obj_type = 'event' and E.id = M.obj_id"
                + " where M.loc_id = ? order by M.obj_type desc, name", new String[] {String.valueOf(locationId)});
        while (c.moveToNext()) {
            selection.items.add(new MapSearchDataItem(c.getString(0), c.getLong(1), c.getString(2), null));
        }
        c.close();
        return selection;
    }

    /** One session or point of interest at the location. */
    public static RegionSelection ofItem(SQLiteDatabase db, long locationId, MapSearchDataItem item) {
        // For example, item "Keynote" at "Hall A" gives "Keynote - Hall A"; a location id with no
        // row gives "Keynote - null".
        RegionSelection selection = new RegionSelection(locationId, item.name + " - " + locationName(db, locationId));
        selection.items.add(item);
        return selection;
    }

    private static String locationName(SQLiteDatabase db, long locationId) {
        Cursor c = db.rawQuery("select name from guidebook_location where id = ?", new String[] {String.valueOf(locationId)});
        try {
            // Null when no guidebook_location row has that id; the finally block closes the cursor
            // on both paths.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void open(final int guideId, final Context context) {
        // One item opens directly, several go through a chooser, and an empty list does nothing.
        if (items.size() == 1) {
            open(items.get(0), guideId, context);
        } else if (!items.isEmpty()) {
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = items.get(i).name;
            }
            // The dialog's index matches the names array, which was built in items order.
            new AlertDialog.Builder(context).setTitle(name).setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    open(items.get(which), guideId, context);
                }
            }).show();
        }
    }

    private static void open(MapSearchDataItem item, int guideId, Context context) {
        // Any type other than "event", including "location", opens PoiActivity.
        Intent intent = new Intent(context, "event".equals(item.type) ? EventActivity.class : PoiActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        // The item id is sent as a string, not a long.
        intent.putExtra("id", String.valueOf(item.id));
        context.startActivity(intent);
    }
}
