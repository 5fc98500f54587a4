/*
 * Hosts a ConfirmCardFragment under a CONNECT title, with a Cancel action always shown that closes
 * the screen. makeFragment creates the fragment once and returns that same instance on later calls
 * on this activity object.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.ConfirmCardFragment;
import com.sydato.android.appcore.R;

public class ConfirmCardActivity extends SingleFragmentActivity {

	/**
	 * Cached so that repeated makeFragment calls on this activity return one instance instead of
	 * new ones.
	 */
	private ConfirmCardFragment fragment;
	
	@Override
	protected Fragment makeFragment() {
		if (fragment != null) {
			return fragment;
		}
		
		fragment = new ConfirmCardFragment();
		return fragment;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(200, R.id.cancel, Menu.NONE, getString(R.string.CANCEL)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean handled = false;
        
        if (id == R.id.cancel){
        	// Finishes first, then still passes the cancel item to the parent; the returned value
        	// is the parent's result, not onCancel's true.
        	onCancel();
        	handled = super.onOptionsItemSelected(item);
        } else {
        	handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setTitle(getString(R.string.CONNECT));
	}
	
	/**
	 * Protected so subclasses can change what cancel does; its return value is ignored by the
	 * caller.
	 */
	protected boolean onCancel() {
		finish();
		return true;
	}

}
