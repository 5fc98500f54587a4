/*
 * Shows a connection's profile in ConnectionProfileFragment and hands it the launching intent's
 * extras as arguments. The menu offers Done, which just closes, and an overflow Remove Connection
 * item. That item looks the connection up in ConnectionState by the "connectionDbId" extra, queues
 * a delete request on the shared RequestQueue and closes without waiting for the result.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.Connection;
import com.sydato.android.app.fragment.ConnectionProfileFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.network.DeleteConnectionRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.ConnectionState;

public class ConnectionProfileActivity extends SingleFragmentActivity {

    /**
     * Stores the connection's id, a String, under "connectionDbId"; onRemoveConnection reads it
     * back with getStringExtra.
     */
    public static void start(Context context, Connection user) {
        Intent intent = new Intent(context, ConnectionProfileActivity.class);
        intent.putExtra("connectionDbId", user.getId());
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(200, R.id.done, Menu.NONE, getString(R.string.DONE)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Group 300 with SHOW_AS_ACTION_NEVER puts this item in the overflow menu, apart from
        // Done.
        menu.add(300, R.id.remove_connection, Menu.NONE, R.string.REMOVE_CONNECTION)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.done){
            return onDone();
        } else if (id == R.id.remove_connection) {
            return onRemoveConnection();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.PROFILE));
    }

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new ConnectionProfileFragment();
        // Copies the extras into a new Bundle for the fragment's arguments; the intent must carry
        // extras, since the copy is made from them.
        Bundle extras = new Bundle(getIntent().getExtras());
        fragment.setArguments(extras);
        return fragment;
    }

    private boolean onDone() {
        finish();
        return true;
    }

    private boolean onRemoveConnection() {
        String connectionDbId = getIntent().getStringExtra("connectionDbId");
        Connection connection = ConnectionState.getInstance(this).getConnection(connectionDbId);
        DeleteConnectionRequest request = DeleteConnectionRequest.make(connection, this);
        RequestQueue.getInstance().queue(request);
        // Finishes straight after queuing, so the screen neither waits for the request nor shows
        // its outcome.
        finish();
        return true;
    }
}
