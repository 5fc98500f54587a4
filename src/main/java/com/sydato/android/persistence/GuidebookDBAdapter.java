package com.sydato.android.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sydato.android.util.GuideSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
}
