package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.ui.view.MultipleChoiceView;
import com.sydato.android.util.Guide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The sessions of a map search (cursor columns id, name, startTime, endTime), each with its start
 * in the guide's zone; the cursor is read and closed.
 */
public class EventSectionData extends ArrayList<MapSearchDataItem> implements MultipleChoiceView.SectionData<MapSearchDataItem> {

    public EventSectionData(Cursor c, Guide guide) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
        in.setTimeZone(guide.getSummary().timeZone);
        out.setTimeZone(guide.getSummary().timeZone);
        while (c.moveToNext()) {
            String time;
            try {
                time = out.format(in.parse(c.getString(2)));
            } catch (ParseException e) {
                time = null;
            }
            add(new MapSearchDataItem("event", c.getLong(0), c.getString(1), time));
        }
        c.close();
    }
}
