/*
 * Offers the three connection filters as spinner items, one per FILTER constant in declaration
 * order, so a spinner position, an ordinal and getIndex all agree. The closed spinner and its
 * drop-down both go through makeView and differ only in the platform layout inflated.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.appcore.R;

/**
 * The connection states to filter by, in the action bar's drop-down list.
 */
public class ConnectionFilterAdapter extends BaseAdapter {

    /**
     * Each constant holds two string resource ids: its label, and the text shown when the filter
     * matches nothing.
     */
    public enum FILTER {
        ACTIVE(R.string.FILTER_ACTIVE, R.string.NO_CONNECTIONS),
        INBOUND(R.string.FILTER_INBOUND, R.string.NO_INBOUND),
        OUTBOUND(R.string.FILTER_OUTBOUND, R.string.NO_OUTBOUND);

        private final int name;
        private final int empty;

        FILTER(int name, int empty) {
            this.name = name;
            this.empty = empty;
        }

        /**
         * Equals this filter's spinner position because the items follow declaration order, so
         * reordering the constants changes both.
         */
        public int getIndex() {
            return ordinal();
        }

        /**
         * The text shown when nothing matches this filter.
         */
        public int getEmptyText() {
            return empty;
        }
    }

    private final Context context;

    public ConnectionFilterAdapter(Context context) {
        this.context = context;
    }

    /**
     * A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public static FILTER getFilter(int position) {
        return FILTER.values()[position];
    }

    @Override
    public int getCount() {
        return FILTER.values().length;
    }

    @Override
    public FILTER getItem(int position) {
        return getFilter(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return makeView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return makeView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View makeView(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        // The name here is the enum's private label field, a string resource id, not Enum.name(),
        // so setText(int) looks the text up.
        view.setText(getFilter(position).name);
        return view;
    }
}
