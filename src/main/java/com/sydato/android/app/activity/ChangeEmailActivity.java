/*
 * Hosts ChangeEmailFragment in a single-fragment screen titled CHANGE_EMAIL, with a Cancel action
 * always shown in the action bar. Choosing Cancel finishes the activity; other items go to the
 * parent handler.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.ChangeEmailFragment;
import com.sydato.android.appcore.R;

public class ChangeEmailActivity extends SingleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.CHANGE_EMAIL));
    }

    @Override
    protected Fragment makeFragment() {
        return new ChangeEmailFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 200, default order; the label comes from resources and SHOW_AS_ACTION_ALWAYS keeps
        // it out of the overflow.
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
            // Items other than cancel, the up item included, are left to SingleFragmentActivity's
            // handling.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
