package com.sydato.android.ui.view;

import android.view.View;
import android.widget.Adapter;

/**
 * Helpers for list rows.
 */
public class Util {

    /**
     * Shows a row's divider except under the last row.
     */
    public static void refreshDivider(Adapter adapter, View row, int position, int dividerViewId) {
        row.findViewById(dividerViewId).setVisibility(position == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
