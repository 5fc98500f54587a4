/*
 * Shows users, each with a name and one button, observing a user list that it replaces wholesale
 * on update. For each row it looks up the user's connection and turns its state into a list of
 * actions. It labels the button with the first action and attaches an ActionMenu that reports the
 * chosen action and that row's user to the listener. unbind empties the list and redraws.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sydato.android.Connection;
import com.sydato.android.appcore.R;
import com.sydato.android.model.Action;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.ui.view.ActionMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of users, each with a button for what can be done with them: connect when not connected
 * (or to accept their request), else view the connection.
 */
public class PublicUserAdapter<T extends PublicUser> extends BaseAdapter implements SmartObserver<List<T>> {

    public interface ActionListener<T> {
        void onAction(T user, Action action);
    }

    private final Context context;
    private final ActionListener<T> listener;
    private List<T> users = new ArrayList<T>();

    public PublicUserAdapter(Context context, ActionListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void update(List<T> data) {
        // The given list is kept as it is, not copied.
        users = data;
        notifyDataSetChanged();
    }

    public void unbind() {
        users = new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * CONNECT for no connection (or one removed), CONNECT and VIEW_PROFILE for a request
     * received, VIEW_PROFILE otherwise.
     */
    public static List<Action> getActions(Connection connection) {
        // A missing connection and a deleted one both offer to connect again.
        if (connection == null || "deleted".equals(connection.getState())) {
            return Arrays.asList(Action.CONNECT);
        } else if ("inbound".equals(connection.getState())) {
            // A received request puts CONNECT first, so the button reads as connect while the menu
            // also offers the profile.
            return Arrays.asList(Action.CONNECT, Action.VIEW_PROFILE);
        }
        return Arrays.asList(Action.VIEW_PROFILE);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public T getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without a holder, so both child views are found again on each
        // call.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_attendee, parent, false);
        // Final so that the menu listener below can capture this row's user.
        final T user = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(user.getName());
        // The connection is read on every bind, so a redraw picks up a changed connection state.
        List<Action> actions = getActions(ConnectionState.getInstance(context).getConnection(user.getId()));
        Button button = (Button) row.findViewById(R.id.action);
        button.setText(actions.get(0).getName());
        // A new ActionMenu is made on each bind, so a recycled button's listener is set to this
        // row's user.
        ActionMenu menu = new ActionMenu(button);
        menu.setActions(actions);
        menu.setListener(new ActionMenu.Listener() {
            @Override
            public void onActionClicked(Action action) {
                listener.onAction(user, action);
            }
        });
        return row;
    }
}
