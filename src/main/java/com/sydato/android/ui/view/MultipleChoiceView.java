/*
 * Adapter for an AutoCompleteTextView drop-down that holds section titles and choices in one flat
 * list, with a parallel list of flags marking which rows are titles. addSection appends a title
 * and then its choices, and clear empties both lists. Title rows are disabled, so only choices can
 * be tapped, and the tapped row object is posted on the default EventBus. Its Filter does not
 * narrow the rows: it reports the current count and refreshes, so the drop-down shows what the
 * caller added.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The drop-down of a search field: titled sections of choices. The rows are filled by the
 * caller, not filtered by the text; a picked choice is posted on the EventBus.
 */
public class MultipleChoiceView<T> extends BaseAdapter implements Filterable {

    /** The choices of one section. */
    public interface SectionData<T> extends List<T> {
    }

    private final Context context;
    /**
     * rows and titles always have the same length, because each add puts one entry in each.
     */
    private final List<Object> rows = new ArrayList<Object>();
    /**
     * An entry is true for a title row and false for a choice.
     */
    private final List<Boolean> titles = new ArrayList<Boolean>();

    public MultipleChoiceView(Context context) {
        this.context = context;
    }

    public void attach(AutoCompleteTextView view) {
        view.setAdapter(this);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The choice object itself is posted, and title rows never reach this because they
                // are disabled.
                EventBus.getDefault().post(getItem(position));
            }
        });
    }

    public void clear() {
        rows.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    public void addSection(String title, SectionData<T> section) {
        // The title is stored as a String in the same list as the choices, and getView shows every
        // row with String.valueOf.
        rows.add(title);
        titles.add(true);
        for (T choice : section) {
            rows.add(choice);
            titles.add(false);
        }
        // For example, section "A" with two choices and then "B" with one give rows A, a1, a2, B,
        // b1 and titles true, false, false, true, false.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows are cleared and added again.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list that some rows are disabled, so it consults isEnabled for
        // each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !titles.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the bold grey
        // title styling never carries over into a choice row.
        TextView row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        row.setText(String.valueOf(rows.get(position)));
        if (titles.get(position)) {
            row.setTypeface(Typeface.DEFAULT_BOLD);
            row.setBackgroundColor(Color.LTGRAY);
        }
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The constraint is ignored and every row is counted, while values stay unset.
                results.count = rows.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The rows the caller set are shown again as they are.
                notifyDataSetChanged();
            }
        };
    }
}
