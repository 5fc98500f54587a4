/*
 * Shows a list of public users in a ListView and puts the title on the ActionBar. A row tap is
 * turned into the adapter's user at that position and passed to the UserListener.
 */
package com.sydato.android.ui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.sydato.android.controller.UserListener;
import com.sydato.android.model.PublicUser;
import com.sydato.android.ui.adapter.PublicUserAdapter;

public class FullUserListView<T extends PublicUser> implements PublicUserListView<T> {

    private final ListView listView;
    private final ActionBar actionBar;

    /**
     * Kept alongside the ListView so a tapped position can be mapped back to a user of type T.
     */
    private PublicUserAdapter<T> adapter;

    private UserListener<T> listener;


    public FullUserListView(ListView listView, ActionBar actionBar) {
        this.listView = listView;
        this.listView.setOnItemClickListener(new ListItemClickListener());

        this.actionBar = actionBar;
    }


    @Override
    public void setTitle(int res) {
        // res is a string resource id shown as the action bar title.
        actionBar.setTitle(res);
    }


    @Override
    public void setAdapter(PublicUserAdapter<T> adapter) {
        listView.setAdapter(adapter);
        this.adapter = adapter;
    }


    @Override
    public void setUserListener(UserListener<T> listener) {
        this.listener = listener;
    }


    private class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps made before a listener is set are ignored.
            if (listener != null) {
                listener.onUserClicked(adapter.getItem(position));
            }
        }
    }
}
