/*
 * Base for list adapters that inflate one layout resource per row and bind items of type ITEM to
 * it. For a new row, getView inflates the resource, lets the subclass build a holder with
 * createRow and stores it as the view's tag. Recycled rows reuse that tag, and bindView then fills
 * the holder from the item at the position.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public abstract class ResourceAdapter<ITEM> extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount is 0 before setItems is called.
     */
    private List<ITEM> items = Collections.emptyList();

    private final int resource;

    protected ResourceAdapter(int resource) {
        this.resource = resource;
    }

    public void setItems(List<ITEM> items) {
        // The list is kept by reference, not copied, so later changes the caller makes to it reach
        // the adapter without a notification.
        this.items = items;
        notifyDataSetInvalidated();
    }

    public List<ITEM> getItems() {
        // Callers get a read-only view of the current list.
        return Collections.unmodifiableList(items);
    }

    public void clear() {
        items = Collections.emptyList();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ITEM getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row;

        if (convertView == null) {
            convertView = createView(parent);
            if (convertView == null) {
                throw new IllegalStateException(
                        "Must override getViewResource or createView");
            }
            row = createRow(convertView);
            convertView.setTag(row);
        } else {
            row = convertView.getTag();
        }

        bindView(row, getItem(position));

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }

    protected abstract Object createRow(View view);
    protected abstract void bindView(Object item, ITEM data);

    private View createView(ViewGroup parent) {
        return getInflater(parent.getContext()).inflate(resource, parent, false);
    }

    private LayoutInflater getInflater(Context context) {
        if (inflater == null) {
            // Created once from the first parent's context and reused for all later rows.
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }
}
