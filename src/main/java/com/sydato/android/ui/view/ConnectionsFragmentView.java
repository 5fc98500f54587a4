/*
 * Shows connections in the cards layout, reusing its list and empty text views. showConnections
 * and showNoConnections each switch between the list and the empty text. connections holds the
 * non-null connections in the same order as the adapter's names, so a tapped position finds its
 * connection.
 */
package com.sydato.android.ui.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.Connection;
import com.sydato.android.app.activity.ConnectionProfileActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.ui.adapter.ConnectionFilterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of connections by name, or the filter's empty text; a tap opens the connection's profile.
 */
public class ConnectionsFragmentView {

    private final View view;
    private final ListView list;
    private final TextView empty;
    /**
     * This list runs parallel to the adapter rows, and both show methods clear it first.
     */
    private final List<Connection> connections = new ArrayList<Connection>();

    public static ConnectionsFragmentView create(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        // The fragment_cards layout is inflated here for its list and empty ids.
        return new ConnectionsFragmentView(inflater.inflate(R.layout.fragment_cards, container, false));
    }

    protected ConnectionsFragmentView(View root) {
        view = root;
        list = (ListView) root.findViewById(R.id.list);
        // No empty view is attached to the list, so the show methods set the visibility of the
        // list and the empty text by hand.
        empty = (TextView) root.findViewById(R.id.empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                ConnectionProfileActivity.start(view.getContext(), connections.get(position));
            }
        });
    }

    public View getView() {
        return view;
    }

    /**
     * Rows for connections not stored on this device (null) are left out.
     */
    public void showConnections(List<Connection> connections) {
        // The list is cleared before refilling so that entries from an earlier call cannot shift
        // positions.
        this.connections.clear();
        List<String> names = new ArrayList<String>();
        for (Connection connection : connections) {
            if (connection != null) {
                this.connections.add(connection);
                names.add(connection.getFirstName() + " " + connection.getLastName());
            }
        }
        list.setAdapter(new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, names));
        // The list is shown and the empty text hidden even when no rows were added.
        list.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    public void showNoConnections(ConnectionFilterAdapter.FILTER filter) {
        // Clearing keeps connections in step with a list that has no rows.
        connections.clear();
        list.setVisibility(View.GONE);
        empty.setText(filter.getEmptyText());
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * No screen started from here returns a result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
