/*
 * Hosts ConnectionsFragment with the intent's extras as its arguments. It queues a connections
 * refresh each time the activity is created and passes later intents to the fragment already on
 * screen.
 */
package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.ConnectionsFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.network.RefreshConnections;

/**
 * The user's connections; each opening fetches what changed on the server.
 */
public class ConnectionsActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is not checked, so this also runs when the activity is re-created,
        // for example after a rotation.
        RefreshConnections.queue(this);
    }

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new ConnectionsFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // For a reused activity, getIntent() still returns the first intent, so the new one has to
        // be passed to the fragment directly.
        super.onNewIntent(intent);
        ((ConnectionsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onNewIntent(intent);
    }
}
