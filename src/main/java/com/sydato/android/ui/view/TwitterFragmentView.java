/*
 * Controls four parts of the Twitter layout: the sign-in button, the loading indicator, the status
 * list and the empty text. showLogin and showLoading each show one part and hide the others, while
 * addStatuses hides loading, shows the list and appends. Events go out on the default EventBus:
 * ShowStatus for a tapped status, and LoadMore when scrolling reaches the last row. Statuses build
 * up until clearStatuses is called.
 */
package com.sydato.android.ui.view;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.messaging.event.LoadMore;
import com.sydato.android.messaging.event.ShowStatus;

import java.util.List;

import de.greenrobot.event.EventBus;
import twitter4j.Status;

/**
 * The Twitter screen's list of statuses, its sign-in button and loading state. Reaching the end
 * of the list posts LoadMore; choosing a status posts ShowStatus.
 */
public class TwitterFragmentView {

    private final View login;
    private final View loading;
    private final View empty;
    private final ListView list;
    private final ArrayAdapter<Status> adapter;

    public TwitterFragmentView(View view) {
        login = view.findViewById(R.id.login);
        loading = view.findViewById(R.id.loading);
        list = (ListView) view.findViewById(R.id.list);
        empty = view.findViewById(R.id.empty);
        // Because text1 is given, the base getView writes the status's toString into text1, which
        // the override then replaces.
        adapter = new ArrayAdapter<Status>(view.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // text1 gets "@" and the screen name, two spaces, and the relative creation time,
                // and text2 gets the status text.
                Status status = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText("@" + status.getUser().getScreenName()
                        + "  " + DateUtils.getRelativeTimeSpanString(status.getCreatedAt().getTime()));
                ((TextView) row.findViewById(android.R.id.text2)).setText(status.getText());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                EventBus.getDefault().post(new ShowStatus(adapter.getItem(position)));
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The empty-list check stops an empty list from asking for more. onScroll is
                // called repeatedly, so LoadMore can be posted several times while the last row
                // stays in view.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    EventBus.getDefault().post(new LoadMore());
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in is started with the application context rather than the view's
                // context.
                TwitterClient.login(v.getContext().getApplicationContext());
            }
        });
    }

    public void addStatuses(List<Status> statuses) {
        loading.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        // addAll appends, so earlier statuses stay in the list.
        adapter.addAll(statuses);
        // The empty text shows only when the adapter still has no statuses after the append.
        empty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showLogin() {
        loading.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        login.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        login.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Only the indicator is hidden, and the list and empty text keep their visibility.
        loading.setVisibility(View.GONE);
    }

    public void clearStatuses() {
        // Only the rows are removed, and no visibility is changed.
        adapter.clear();
    }
}
