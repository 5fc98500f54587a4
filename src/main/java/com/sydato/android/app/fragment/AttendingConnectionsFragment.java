/*
 * A retained fragment that lists the connections attending a session. Each attach reads the
 * attendee list from the hosting activity's intent. onCreateView inflates the view, opens a
 * database session the first time only, and registers the fragment with the shared connection
 * state; onDestroyView unregisters it. Each update notification rebuilds the list by loading every
 * attendee's connection from the DAO. It then shows either the list or an empty-state message.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.Connection;
import com.sydato.android.ConnectionDao;
import com.sydato.android.DaoSession;
import com.sydato.android.app.activity.guide.details.AttendingConnectionsFragmentView;
import com.sydato.android.model.ConnectionInSession;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.ui.adapter.ConnectionFilterAdapter;

import java.util.ArrayList;
import java.util.List;

public class AttendingConnectionsFragment extends SherlockFragment implements SmartObserver {

    private AttendingConnectionsFragmentView view;
    private List<ConnectionInSession> connectionInSessionList;
    private ConnectionDao connectionDao;
    private DaoSession session;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = AttendingConnectionsFragmentView.create(this, inflater, container);

        // The instance is retained, so the DAO outlives view recreation and the database session
        // is opened only once.
        if (connectionDao == null) {
            session = new GuidebookDatabase(getActivity()).newAppSession();
            connectionDao = session.getConnectionDao();
        }

        // Registration happens per view creation and is undone in onDestroyView, so updates reach
        // refresh only while a view exists.
        ConnectionState.getInstance(getActivity()).addObserver(this);

        return view.getView();
    }

    @Override
    public void onDestroyView() {
        ConnectionState.getInstance(getActivity()).deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action bar home button closes the hosting activity.
            case android.R.id.home:
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The extras are re-read on every attach, so after a configuration change the list comes
        // from the new activity's intent.
        handleExtras(activity.getIntent());
    }

    private void handleExtras(Intent intent) {
        if (intent != null) {
            // The extra is a serialized list stored under ConnectionInSession.KEY, and the cast to
            // a typed List is unchecked.
            connectionInSessionList  = (List<ConnectionInSession>) intent.getSerializableExtra(ConnectionInSession.KEY);
        }
    }

    @Override
    public void update(Object data) {
        refresh();
    }


    /**
     * Nothing is shown until the first update arrives. An empty attendee list shows the
     * no-connections message for the active filter.
     */
    private void refresh() {
        List<Connection> connections = makeConnections();
        if(connections.isEmpty()){
            view.showNoConnections(ConnectionFilterAdapter.FILTER.ACTIVE);
        }else{
            view.showConnections(connections);
        }
    }

    private List<Connection> makeConnections() {
        List<Connection> connectionList = new ArrayList<Connection>();
        for(ConnectionInSession conn : connectionInSessionList){
            // One lookup per attendee by user id. Each result is added as returned, so the order
            // and count match the intent list.
            Connection current = connectionDao.load(conn.getUserId());
            connectionList.add(current);
        }

        return connectionList;

    }



}
