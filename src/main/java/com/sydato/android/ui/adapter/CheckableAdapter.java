package com.sydato.android.ui.adapter;

import android.widget.BaseAdapter;

/**
 * A list adapter whose rows can be checked for a multi-select action mode.
 */
public abstract class CheckableAdapter extends BaseAdapter {

    /**
     * The screen that knows whether its action mode is shown.
     */
    public interface ActionModeListener {
        boolean isActionModeShown();
    }

    public abstract boolean isChecked(int position);

    public abstract int numChecked();

    public abstract void check(int position);

    public abstract void uncheck(int position);

    public abstract void clearChecked();

    public void toggleCheck(int position) {
        if (isChecked(position)) {
            uncheck(position);
        } else {
            check(position);
        }
        notifyDataSetChanged();
    }
}
