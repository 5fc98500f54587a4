/*
 * Base for list fragments that switch into a multi-select action mode over a CheckableAdapter. A
 * non-null actionMode is the only sign that the mode is shown, so item clicks go through
 * actionModeAwareClickLogic, which toggles a check while the mode is up and otherwise hands the
 * click to the subclass. checkItemThenStartActionMode checks the first item and starts the mode
 * with a fresh callback from createCallback, and destroyActionMode finishes the mode and clears
 * the field.
 */
package com.sydato.android.app.fragment;

import android.content.Context;

import com.actionbarsherlock.view.ActionMode;
import com.sydato.android.ui.adapter.CheckableAdapter;
import com.sydato.android.ui.view.ModeCallback;

public abstract class CheckableFragment<A extends CheckableAdapter, C extends ModeCallback> extends GuideFragment implements CheckableAdapter.ActionModeListener {

    protected ActionMode actionMode;

    protected C callback;

    public abstract void onItemClickWithNoActionMode(int position);

    public abstract A getAdapter();

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void setActionModeToNull() {
        actionMode = null;
    }

    protected void toggleCheck(int position) {
        getAdapter().toggleCheck(position);
        // invalidate lets the callback refresh its menu for the new set of checks; this needs a
        // non-null actionMode, which actionModeAwareClickLogic ensures.
        actionMode.invalidate();
    }

    public void actionModeAwareClickLogic(int position) {
        if (isActionModeShown()) {
            toggleCheck(position);
        } else {
            onItemClickWithNoActionMode(position);
        }
    }

    public void destroyActionMode() {
        if (isActionModeShown()) {
            actionMode.finish();
            setActionModeToNull();
        }
    }

    public Context getContext() {
        return this.getActivity().getApplicationContext();
    }

    protected void retainActionMode() {
        if (isActionModeShown()) {
            // Restarts the mode with the existing callback while the field is still set, then
            // redraws the list so checked rows show.
            actionMode = getSherlockActivity().startActionMode(callback);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean isActionModeShown() {
        return actionMode != null;
    }

    public boolean checkItemThenStartActionMode(int position) {
        getAdapter().check(position);
        getAdapter().notifyDataSetChanged();

        /*
         * If call to startActionMode is really expensive, may want to check that current ActionMode is being displayed for the same
         * type of items before proceeding here.
         */
        callback = createCallback();
        actionMode = getSherlockActivity().startActionMode(callback);
        // Always reports the event as handled.
        return true;
    }

    protected abstract C createCallback();
}
