package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.ui.view.MultipleChoiceView;

import java.util.ArrayList;

/**
 * The places of a map search (cursor columns _id, lname); the cursor is read and closed.
 */
public class LocationSectionData extends ArrayList<MapSearchDataItem> implements MultipleChoiceView.SectionData<MapSearchDataItem> {

    public LocationSectionData(Cursor c) {
        while (c.moveToNext()) {
            add(new MapSearchDataItem("location", c.getLong(c.getColumnIndexOrThrow("_id")), c.getString(c.getColumnIndexOrThrow("lname")), null));
        }
        c.close();
    }
}
