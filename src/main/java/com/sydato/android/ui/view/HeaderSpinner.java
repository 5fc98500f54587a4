/*
 * Wraps an IcsSpinner so it can be filled with named items and report picks to a listener. The
 * items list is the adapter's only data. Every change to it calls notifyDataSetChanged, which
 * reaches the observer the adapter registers, and refreshEnabled then sets the spinner's look from
 * the item count. Selections flow from the spinner through spinnerListener to the optional
 * Listener along with the picked item. Items can be set directly or built from other objects
 * through an ItemConverter.
 */
package com.sydato.android.ui.view;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.sydato.android.appcore.R;

import java.util.ArrayList;
import java.util.List;

public class HeaderSpinner<V extends HeaderSpinner.Item> {

    /**
     * View whose visibility follows the item count. The spinner is looked up inside it, and since
     * findViewById also matches the view itself, a spinner can serve as its own container.
     */
    private final View container;
    private final IcsSpinner spinner;
    private final HeaderSpinnerAdapter adapter;

    private Listener<V> listener;
    /**
     * Shared by every method and by the adapter; an index in this list is the spinner position.
     */
    private final List<V> items = new ArrayList<V>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshEnabled();
        }

        @Override
        public void onInvalidated() {
            refreshEnabled();
        }
    };

    /**
     * initSpinner can use spinnerListener, and the adapter can register observer, because field
     * initializers run before the constructor body wherever they appear in the class.
     */
    public HeaderSpinner(View container) {
        this.container = container;
        adapter = new HeaderSpinnerAdapter();
        spinner = initSpinner(container, adapter);
    }

    private final IcsAdapterView.OnItemSelectedListener spinnerListener = new IcsAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
            // With no listener set, selections are dropped, not queued.
            if (hasListener()) {
                listener.onItemClicked(adapter.getItem(position));
            }
        }
        @Override
        public void onNothingSelected(IcsAdapterView<?> parent) {}
    };

    /**
     * With 0 items the container is hidden. With 1 it stays visible but is disabled with a
     * transparent background, so the single name reads as a plain header. With 2 or more it works
     * as a normal spinner.
     */
    public void refreshEnabled() {
        if (adapter.getCount() == 0) {
            setGone();
        } else if (adapter.getCount() == 1) {
            setDisabled();
        } else {
            setEnabled();
        }
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    /**
     * The lookup uses equals, so an equal but distinct item works; an item not in the list leaves
     * the selection unchanged.
     */
    public void setSelectedItem(V item) {
        final int position = items.indexOf(item);
        if (position != -1) {
            spinner.setSelection(position);
        }
    }

    public void setListener(Listener<V> listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void addItem(V item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces all items with the converter's output in list order, e.g. three objects fill
     * positions 0 to 2, and refreshes once at the end.
     */
    public <T> void setItems(List<T> objects, ItemConverter<T, V> converter) {
        items.clear();
        for (T object : objects) {
            items.add(converter.convert(object));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the elements, so later changes to the passed list are not seen here.
     */
    public void setItems(List<V> items) {
        this.items.clear();
        for (final V item : items) {
            this.items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    private IcsSpinner initSpinner(View container, HeaderSpinnerAdapter adapter) {
        final IcsSpinner spinner = (IcsSpinner) container.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spinnerListener);
        return spinner;
    }

    private boolean hasListener() {
        return listener != null;
    }

    private void setEnabled() {
        container.setVisibility(View.VISIBLE);
        spinner.getBackground().setAlpha(255);
        spinner.setEnabled(true);
    }

    private void setDisabled() {
        container.setVisibility(View.VISIBLE);
        spinner.getBackground().setAlpha(0);
        spinner.setEnabled(false);
    }

    private void setGone() {
        container.setVisibility(View.GONE);
    }

    private class HeaderSpinnerAdapter extends BaseAdapter {

        public HeaderSpinnerAdapter() {
            registerDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public V getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when items are reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are cast to TextView, so both item layouts must have a TextView as
            // their root.
            final TextView result = convertView == null ? createView(parent) : (TextView) convertView;
            bindView(result, getItem(position));
            return result;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            final TextView result = convertView == null ? createDropDownView(parent) : (TextView) convertView;
            bindView(result, getItem(position));
            return result;
        }

        private TextView createView(ViewGroup parent) {
            return (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_spinner_item, parent, false);
        }

        private TextView createDropDownView(ViewGroup parent) {
            return (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_spinner_item_drop_down, parent, false);
        }

        private void bindView(TextView view, Item item) {
            view.setText(item.getName());
        }
    }

    public interface Item {
        String getName();
    }

    public interface Listener<V extends Item> {
        void onItemClicked(V item);
    }

    public static interface ItemConverter<T, V> {
        V convert(T object);
    }

}
