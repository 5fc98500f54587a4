/*
 * Rebuilds the search drop-down for a query as titled sections. Matching events come first, then
 * one section for each POI category that has matches, in the order the DAO loads the categories,
 * then matching locations. Each section wraps a database cursor in a section data object, and the
 * results go to a MultipleChoiceView attached to an AutoCompleteTextView.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.AutoCompleteTextView;

import com.sydato.android.guide.GuidePoiCategory;
import com.sydato.android.guide.GuidePoiCategoryDao;
import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.LocationSectionData;
import com.sydato.android.model.MapSearchDataItem;
import com.sydato.android.model.PoiSectionData;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.util.Guide;

public class MapSearchResultsView {

    private final GuideDatabase db;
    private final MultipleChoiceView<MapSearchDataItem> multipleChoiceView;
    private final GuidePoiCategoryDao categoryDao;

    public MapSearchResultsView(GuideDatabase db, Context context) {
        this.db = db;
        this.multipleChoiceView = new MultipleChoiceView<MapSearchDataItem>(context);
        this.categoryDao = db.getSession().getGuidePoiCategoryDao();
    }

    /**
     * An SQLiteException stops the search and is logged under the tag "Guidebook"; sections added
     * before the failure stay shown.
     */
    public void search(String query, Guide guide) {
        try {
            searchInternal(query, guide);
        } catch (SQLiteException e) {
            Log.e("Guidebook", e.getMessage());
        }
    }

    public void attach(AutoCompleteTextView view) {
        multipleChoiceView.attach(view);
    }

    private void searchInternal(String query, Guide guide) {
        // Cleared first, so each query replaces the previous results instead of adding to them.
        multipleChoiceView.clear();

        Cursor c;

        c = db.queryMapEventNames(query, guide);
        // Empty result sets get no section; the section data reads and closes the others.
        if (c.getCount() > 0) {
            multipleChoiceView.addSection("Events", new EventSectionData(c, guide));
        } else {
            c.close();
        }

        // Runs one query per category, so a guide with 20 categories runs 22 queries on each
        // search call.
        for (GuidePoiCategory category : categoryDao.loadAll()) {
            c = db.queryMapPoiCategory(query, category.getId());
            if (c.getCount() > 0) {
                multipleChoiceView.addSection(category.getName(), new PoiSectionData(c));
            } else {
                c.close();
            }
        }

        c = db.queryMapLocations(query);
        if (c.getCount() > 0) {
            multipleChoiceView.addSection("Locations", new LocationSectionData(c));
        } else {
            c.close();
        }
    }

}
