/*
 * Shows a bar whose text is either the map's region count, as a plural string, or the selected
 * region's name. A click calls the listener only while a selection is set. setRegionCount must
 * come before showNoSelection for the right count to show, and setSelection changes the text
 * without changing visibility.
 */
package com.sydato.android.ui.view;

import android.view.View;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.model.RegionSelection;

/**
 * The bar under an interactive map: how many places the map has, or the picked place, which a
 * tap opens.
 */
public class SelectionView {

    private final View view;
    private final TextView text;
    private int regionCount;
    /**
     * This is null when no region is picked, and clicks are ignored in that case.
     */
    private RegionSelection selection;
    private Listener listener;

    public SelectionView(View view) {
        this.view = view;
        this.text = (TextView) view.findViewById(R.id.selection_text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selection != null && listener != null) {
                    listener.onClick(selection);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRegionCount(int regionCount) {
        this.regionCount = regionCount;
    }

    public void showNoSelection() {
        selection = null;
        // The count chooses the plural form and is also the value formatted into the string.
        text.setText(view.getResources().getQuantityString(R.plurals.map_region_count, regionCount, regionCount));
        show();
    }

    public void setSelection(RegionSelection selection) {
        this.selection = selection;
        // This does not call show, so the bar keeps its current visibility.
        text.setText(selection.name);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public interface Listener {
        void onClick(RegionSelection selection);
    }
}
