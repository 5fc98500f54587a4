/*
 * Lists a category's points of interest from a database cursor and tracks which rows are checked
 * for multi-select. The constructor asks once whether any POI of the category has a thumbnail,
 * then opens the first cursor through setSearchText(null). Each new search text closes the old
 * cursor, opens a new one and drops all checks. getView gets rows from the subclass's createView,
 * reads the ItemView tag of the row, and bindView fills in the name, activated state, thumbnail
 * and checkmark.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.PoiQuery;
import com.sydato.android.persistence.TodoListPersistence;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The points of interest of a PoiQuery, those whose name holds the search text if one is set;
 * rows are made by the subclass.
 */
public abstract class PoiAdapter extends CheckableAdapter {

    protected final LayoutInflater inflater;
    protected final Context context;
    /**
     * Computed once in the constructor for the whole category, and not redone when the search text
     * changes.
     */
    protected final boolean thumbnailsExist;
    private final String guideId;
    private final GuideDatabase database;
    private final PoiQuery poiQuery;
    private final GuideBundle guideBundle;
    /**
     * Checked rows by position in the current cursor; positions lose their meaning after a new
     * query, which is why setSearchText clears the set.
     */
    private final Set<Integer> checked = new HashSet<Integer>();
    private Cursor cursor;

    public PoiAdapter(Context context, String guideId, GuideDatabase database, PoiQuery poiQuery, GuideBundle guideBundle,
            ActionModeListener actionModeListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.guideId = guideId;
        this.database = database;
        this.poiQuery = poiQuery;
        this.guideBundle = guideBundle;
        this.thumbnailsExist = database.queryGuidePoisThumbnailsExist(poiQuery);
        // Opens the first cursor, which getCount and getItem need before any row is drawn.
        setSearchText(null);
    }

    public void setSearchText(String searchText) {
        // The old cursor is closed before the new one replaces it, so at most one stays open.
        if (cursor != null) {
            cursor.close();
        }
        cursor = database.queryGuidePois(poiQuery, searchText);
        checked.clear();
        notifyDataSetChanged();
    }

    protected abstract View createView(ViewGroup viewGroup);

    protected abstract void setThumbnail(PoiItem poiItem, ItemView view);

    protected abstract void setCheckmarkVisibility(PoiItem poiItem, ItemView view);

    protected void bindView(int position, ItemView view) {
        PoiItem item = getItem(position);
        view.name.setText(item.getName());
        // A checked row is shown as activated, and an unchecked one is set back, so a recycled row
        // does not keep a stale highlight.
        view.row.setActivated(isChecked(position));
        setThumbnail(item, view);
        setCheckmarkVisibility(item, view);
    }

    protected Uri getThumbnailUri(String name) {
        return Uri.fromFile(new File(guideBundle.getFilePath(name)));
    }

    protected boolean isTodoAdded(long poiId) {
        // Each call opens the app database and scans the guide's active to-do items, so using this
        // while binding costs one lookup per row.
        return TodoListPersistence.isPoiAdded(context, guideId, String.valueOf(poiId));
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public PoiItem getItem(int position) {
        // Moves the shared cursor; columns 0, 1 and 2 are the id, name and thumbnail, in the order
        // PoiQuery selects them.
        cursor.moveToPosition(position);
        return new PoiItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
    }

    @Override
    public long getItemId(int position) {
        // The POI id serves as the row id, read by moving the cursor to the position.
        return getItem(position).getPoiId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView == null ? createView(parent) : convertView;
        // The tag is the ItemView that the subclass's row set on itself; a row built without one
        // gives null here, and bindView fails on it.
        bindView(position, (ItemView) row.getTag());
        return row;
    }

    @Override
    public boolean isChecked(int position) {
        return checked.contains(position);
    }

    @Override
    public int numChecked() {
        return checked.size();
    }

    @Override
    public void check(int position) {
        // Only the set changes; check and uncheck do not redraw, while toggleCheck does.
        checked.add(position);
    }

    @Override
    public void uncheck(int position) {
        checked.remove(position);
    }

    @Override
    public void clearChecked() {
        checked.clear();
    }

    /**
     * A POI row's views; it keeps itself as the row's tag.
     */
    public static class ItemView {
        public final View row;
        public final TextView name;
        public final ImageView thumbnail;
        public final View checkmark;

        public ItemView(View row) {
            this.row = row;
            this.name = (TextView) row.findViewById(R.id.poi_row_name);
            this.thumbnail = (ImageView) row.findViewById(R.id.poi_row_thumbnail);
            this.checkmark = row.findViewById(R.id.poi_row_checkmark);
            // Storing itself as the tag lets getView reach the views of a recycled row without
            // finding them again.
            row.setTag(this);
        }
    }
}
