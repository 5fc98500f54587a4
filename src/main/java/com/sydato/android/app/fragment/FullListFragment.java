/*
 * Base for fragments that show a searchable list of public users: subclasses supply the list,
 * adapter, action bar filter, title and click listener. The instance is retained, so the list and
 * adapter are built and refreshed once in onCreate and survive view recreation. Each new view
 * attaches the adapter as an observer of the list, and onDestroyView detaches it again. Text typed
 * into the action bar filter arrives through filter and becomes a search on the list.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.ActionBarFilter;
import com.sydato.android.controller.UserListener;
import com.sydato.android.model.PublicUser;
import com.sydato.android.persistence.FullUserList;
import com.sydato.android.ui.adapter.PublicUserAdapter;
import com.sydato.android.ui.view.FullUserListView;

public abstract class FullListFragment<T extends PublicUser> extends ModuleFragment
        implements ActionBarFilter.Listener {

    private PublicUserAdapter<T> adapter;
    private FullUserListView<T> listView;
    private FullUserList<T> list;
    /**
     * Obtained from the subclass while the instance is being constructed, before onCreate runs.
     */
    private final ActionBarFilter filter = getActionBarFilter();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        filter.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        setHasOptionsMenu(true);
        getSherlockActivity().getSupportActionBar().setTitle(getTitle());
        getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Building only when no list exists keeps one list and adapter for the life of the
        // instance and registers the filter listener once.
        if (list == null) {
            adapter = makeAdapter();

            list = makeList();
            list.refresh();

            filter.setListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_attendees, container, false);

        ListView listView = (ListView) root.findViewById(R.id.list);
        this.listView = new FullUserListView<T>(listView, getSherlockActivity().getSupportActionBar());
        this.listView.setUserListener(getUserListener());
        this.listView.setAdapter(adapter);

        // Paired with deleteObserver in onDestroyView, so the list notifies the adapter only while
        // a view is bound to it.
        list.addObserver(adapter);
        return root;
    }

    @Override
    public void onDestroyView() {
        list.deleteObserver(adapter);
        adapter.unbind();
        // The list is kept open across configuration changes and closed when the activity is
        // really finishing, or in onDestroy when a transaction removes the fragment.
        if (getActivity().isFinishing()) {
            list.close();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The instance is retained, so this runs only when the fragment goes for good.
        list.close();
        super.onDestroy();
    }

    protected abstract UserListener<T> getUserListener();
    protected abstract FullUserList<T> makeList();
    protected abstract PublicUserAdapter<T> makeAdapter();
    protected abstract ActionBarFilter getActionBarFilter();
    protected abstract int getTitle();


    @Override
    public void filter(String filter) {
        // Every change of the filter text goes straight to the list as a search.
        list.search(filter);
    }
}
