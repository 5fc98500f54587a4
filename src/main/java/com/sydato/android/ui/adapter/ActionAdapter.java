/*
 * Shows a list of actions as one-line text rows, each row showing the action's name. setActions
 * replaces the whole list and redraws.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.model.Action;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends BaseAdapter {

    private final Context context;
    private List<Action> actions = new ArrayList<Action>();

    public ActionAdapter(Context context) {
        this.context = context;
    }

    public void setActions(List<Action> actions) {
        // The caller's list is kept as given, not copied.
        this.actions = actions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Action getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change meaning whenever setActions installs a different
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, which relies on every row being the TextView that
        // simple_list_item_1 inflates.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getName());
        return view;
    }
}
