/*
 * Shows the user's connections attending a session in AttendingConnectionsFragment, under a
 * Connections title with up navigation enabled. start packs the connections into the launching
 * intent under ConnectionInSession.KEY.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.AttendingConnectionsFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.model.ConnectionInSession;

import java.util.ArrayList;

/**
 * The user's connections attending a session.
 */
public class AttendingConnectionsActivity extends SingleFragmentActivity {

    public static void start(Context context, ArrayList<ConnectionInSession> connections) {
        Intent intent = new Intent(context, AttendingConnectionsActivity.class);
        // The ArrayList goes in as a Serializable extra, so every element must be serializable
        // when the intent is sent.
        intent.putExtra(ConnectionInSession.KEY, connections);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.CONNECTIONS);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment makeFragment() {
        // No arguments are set on the fragment; the connections stay only in this activity's
        // intent.
        return new AttendingConnectionsFragment();
    }
}
