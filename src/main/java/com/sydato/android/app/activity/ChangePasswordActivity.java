/*
 * Hosts ChangePasswordFragment in a single-fragment screen titled CHANGE_PASSWORD, with a Cancel
 * action always shown in the action bar. Choosing Cancel simply finishes the activity; every other
 * item goes to the parent handler.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.ChangePasswordFragment;
import com.sydato.android.appcore.R;

public class ChangePasswordActivity extends SingleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.CHANGE_PASSWORD));
    }

    @Override
    protected Fragment makeFragment() {
        return new ChangePasswordFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 200, default order; SHOW_AS_ACTION_ALWAYS keeps Cancel visible rather than in the
        // overflow menu.
        menu.add(200, R.id.cancel, Menu.NONE, getString(R.string.CANCEL)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean handled;
        if (id == R.id.cancel){
            finish();
            handled = true;
        } else {
            // Anything but cancel, the up item included, falls through to SingleFragmentActivity.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
