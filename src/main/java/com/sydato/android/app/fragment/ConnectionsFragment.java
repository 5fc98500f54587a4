/*
 * Lists connections, filtered by a state chosen from the action bar's drop-down list and by a name
 * search typed into the action bar. A navigation selection, new search text and any
 * ConnectionState change (observed while the fragment has a view) all end in refresh. refresh
 * builds one raw query on the connection table and hands either the rows or an empty-state message
 * to ConnectionsFragmentView. The instance is retained, so the database session and DAO are
 * created once and reused each time the view is built again.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.Connection;
import com.sydato.android.ConnectionDao;
import com.sydato.android.DaoSession;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.ActionBarFilter;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.ui.adapter.ConnectionFilterAdapter;
import com.sydato.android.ui.view.ConnectionsFragmentView;
import com.sydato.android.util.AccountUtil;

import java.util.List;

public class ConnectionsFragment extends SherlockFragment implements SmartObserver, ActionBarFilter.Listener, ActionBar.OnNavigationListener {

    /**
     * Created in the constructor so the same search helper survives while the retained fragment's
     * views are rebuilt; its listener is set once in onCreateView.
     */
    private final ActionBarFilter actionBarFilter;

    private ConnectionsFragmentView view;
    private ConnectionDao connectionDao;
    private DaoSession session;
    private ConnectionFilterAdapter filterAdapter;
    /**
     * State filter used until a drop-down item is selected.
     */
    private ConnectionFilterAdapter.FILTER filterType = ConnectionFilterAdapter.FILTER.ACTIVE;
    private String filter;

    public ConnectionsFragment() {
        actionBarFilter = new ActionBarFilter(R.string.SEARCH_CONNECTIONS_HINT);
    }

    public void onNewIntent(Intent intent) {
        // A new intent may carry a filterIndex that moves the drop-down to another filter.
        initNavigationList(intent.getExtras());
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        // Maps the drop-down position to a filter and queries again; returning true marks the
        // selection as handled.
        filterType = ConnectionFilterAdapter.getFilter(position);
        refresh();
        return true;
    }

    @Override
    public void filter(String filter) {
        this.filter = filter;
        refresh();
    }

    @Override
    public void update(Object data) {
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        actionBarFilter.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
        case android.R.id.home:
            // The home icon acts as back by finishing the hosting activity.
            getActivity().finish();
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = ConnectionsFragmentView.create(this, inflater, container);

        // the retained instance keeps its session, so set it up only once
        if (connectionDao == null) {
            session = new GuidebookDatabase(getActivity()).newAppSession();
            connectionDao = session.getConnectionDao();
            actionBarFilter.setListener(this);
        }

        // Added for each new view and removed in onDestroyView, so state changes trigger refresh
        // only while a view exists.
        ConnectionState.getInstance(getActivity()).addObserver(this);
        initActionBar();

        return view.getView();
    }

    @Override
    public void onDestroyView() {
        ConnectionState.getInstance(getActivity()).deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view gets the first chance at the result; only a result it does not handle goes to
        // the default handling.
        if (!view.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        filterAdapter = new ConnectionFilterAdapter(getActivity());
        // List navigation replaces the title with the filter drop-down, and the icon acts as the
        // up button handled in onOptionsItemSelected.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(filterAdapter, this);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.ic_account_connections_back_button);

        Bundle arguments = getArguments();
        initNavigationList(arguments);
    }

    private void initNavigationList(Bundle arguments) {
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        // -1 means that no index was given; the inbound filter is then selected only when at least
        // one inbound connection exists, and otherwise the drop-down keeps its current item.
        int filterIndex = -1;
        if (arguments != null) {
            filterIndex = arguments.getInt("filterIndex", -1);
        }
        if (filterIndex < 0) {
            if (hasInboundConnections()) {
                actionBar.setSelectedNavigationItem(ConnectionFilterAdapter.FILTER.INBOUND.getIndex());
            }
        } else {
            // A given index is passed on unchecked, so it must be a valid drop-down position.
            actionBar.setSelectedNavigationItem(filterIndex);
        }
    }

    private void refresh() {
        // Deleted rows are always excluded, and each condition ends in a space so the parts join
        // directly; with search text Ann and the INBOUND filter the tail reads and
        // (T.first_name||' '||T.last_name like '%Ann%') and T.state='inbound' order by
        // T.last_name, T.first_name.
        List<Connection> connections = connectionDao.queryRaw("where T.state!='deleted' " + makeSearchCondition() + makeFilterCondition() + "order by T.last_name, T.first_name");
        if (connections.isEmpty()) {
            // An empty result from any search or filter shows the empty view, which receives the
            // current filter type.
            view.showNoConnections(filterType);
        } else {
            view.showConnections(connections);
        }
    }

    private boolean hasInboundConnections() {
        return AccountUtil.getInboundConnectionCount(connectionDao) > 0;
    }

    private String makeSearchCondition() {
        String condition;
        if (TextUtils.isEmpty(filter)) {
            condition = "";
        } else {
            // escape quotes so the search text stays inside the SQL literal
            String queryLike = "%" + filter.replace("'", "''") + "%";
            // Matches anywhere in the first name, a space and the last name, so a search that
            // spans both names, such as Ann Lee, can match.
            condition = "and (T.first_name||' '||T.last_name like '" + queryLike + "') ";
        }

        return condition;
    }

    private String makeFilterCondition() {
        String condition;

        switch (filterType) {
        case ACTIVE:
            condition = "and T.state='active' ";
            break;
        case INBOUND:
            condition = "and T.state='inbound' ";
            break;
        case OUTBOUND:
            condition = "and T.state='outbound' ";
            break;
        default:
            // Any other filter value adds no state restriction, leaving only the not-deleted rule.
            condition = "";
            break;
        }

        return condition;
    }

}
