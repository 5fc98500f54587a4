/*
 * Base action-mode callback for a fragment whose list items can be checked. The mode's title shows
 * how many items are checked, and subclasses supply the menu, the adapter and the item actions.
 */
package com.sydato.android.ui.view;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.CheckableFragment;
import com.sydato.android.ui.adapter.CheckableAdapter;

public abstract class ModeCallback implements ActionMode.Callback {

    protected CheckableFragment fragment;
    protected String productIdentifier;

    public ModeCallback(CheckableFragment fragment, String productIdentifier) {
        this.fragment = fragment;
        this.productIdentifier = productIdentifier;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = fragment.getSherlockActivity().getSupportMenuInflater();
        setMenu(inflater, menu);
        // The title is the count as text, e.g. 3 checked items give "3".
        String title = String.valueOf(getAdapter().numChecked());
        mode.setTitle(title);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Only the fragment's current mode is rebuilt; a stale mode gets false and is left
        // unchanged.
        if (fragment.getActionMode() == mode) {
            return updateActionMode(mode, menu);
        } else {
            return false;
        }
    }

    protected boolean updateActionMode(ActionMode mode, Menu menu) {
        // The menu is cleared before it is refilled, so items are not added twice.
        menu.clear();
        setMenu(mode.getMenuInflater(), menu);
        String title = String.valueOf(getAdapter().numChecked());
        mode.setTitle(title);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the fragment's reference only if it still points at this mode, so a newer mode is
        // kept.
        if (mode == fragment.getActionMode()) {
            fragment.setActionModeToNull();
        }
        // Unchecks every item and redraws the list when any mode ends, whether or not it was the
        // current one.
        getAdapter().clearChecked();
        getAdapter().notifyDataSetChanged();
    }

    protected abstract void setMenu(MenuInflater inflater, Menu menu);

    protected abstract CheckableAdapter getAdapter();

    public abstract boolean onActionItemClicked(ActionMode mode, MenuItem item);

}
