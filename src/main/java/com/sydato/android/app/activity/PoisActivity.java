/*
 * Hosts a retained PoisFragment that gets the launch extras, and closes the screen when the action
 * bar home button is pressed.
 */
package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.android.util.Util;

public class PoisActivity extends SingleFragmentActivity
{
    private PoisFragment fragment;

    @Override
    protected Fragment makeFragment()
    {
        fragment = new PoisFragment();
        Util.transferExtras(this, fragment);
        // Keeps the same fragment instance across configuration changes instead of recreating it
        // with the activity.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        // Home finishes the activity instead of going up. Every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
