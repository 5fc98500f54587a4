package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.ui.view.MultipleChoiceView;

import java.util.ArrayList;

/**
 * The points of interest of a map search (cursor columns id, name); the cursor is read and closed.
 */
public class PoiSectionData extends ArrayList<MapSearchDataItem> implements MultipleChoiceView.SectionData<MapSearchDataItem> {

    public PoiSectionData(Cursor c) {
        while (c.moveToNext()) {
            add(new MapSearchDataItem("poi", c.getLong(0), c.getString(1), null));
        }
        c.close();
    }
}
