/*
 * Controls a map screen by wiring a map-picking spinner, a region selection panel and an
 * action-bar search field to one guide. The constructor reads the guide's maps from its database,
 * sorted by rank, into the spinner, and spinner picks are forwarded to the registered Listener. A
 * click on a selection opens the tapped region for the guide. Search lives in the action bar's
 * custom view, which stays hidden until openSearch shows it and is hidden again once the search
 * field reports that it has closed.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.sydato.android.appcore.R;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideMap;
import com.sydato.android.guide.GuideMapDao;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.util.Guide;

public class MapActivityView {

    private final Context context;
    private final Guide guide;
    private final int guideId;

    private final SherlockFragmentActivity activity;

    private final DaoSession session;
    private final GuideMapDao mapDao;

    private final MapSpinner mapSpinner;
    private final SelectionView selectionView;

    private MapSearchView searchView;
    private ActionBar actionBar;

    private Listener listener;

    private final MapSearchView.Listener searchListener = new MapSearchView.Listener() {
        @Override
        public void onOpen() {
            // noop
        }

        @Override
        public void onClose() {
            actionBar.setDisplayShowCustomEnabled(false);
        }
    };

    public MapActivityView(View view, Guide guide, SherlockFragmentActivity activity) {
        // One database serves the guide; its session supplies the map DAO that initMapSpinner
        // reads.
        final GuideDatabase db = guide.getDatabase(activity);
        this.activity = activity;
        this.context = activity;
        this.session = db.getSession();
        this.mapDao = session.getGuideMapDao();
        // Runs before guide and guideId are assigned, which works because those are only read
        // later, on a click.
        this.mapSpinner = initMapSpinner(view);
        this.selectionView = initSelectionView(view);
        this.guide = guide;
        this.guideId = guide.getGuideId();
        // Must come last, since it reads guide and activity, which are assigned above.
        initSearchViewAndBar();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSpinnerItem(MapSpinner.MapSpinnerItem item) {
        mapSpinner.setSelectedItem(item);
    }

    public void showNoSelection() {
        selectionView.showNoSelection();
    }

    public void showSelection() {
        selectionView.show();
    }

    public void hideSelection() {
        selectionView.hide();
    }

    /**
     * A positive count shows the panel in its no-selection state; zero or less hides it.
     */
    public void setRegionCount(int regionCount) {
        selectionView.setRegionCount(regionCount);
        if (regionCount > 0) {
            showNoSelection();
        } else {
            hideSelection();
        }
    }

    public void setSelection(RegionSelection selection) {
        selectionView.setSelection(selection);
    }

    public void openSearch() {
        // Inflates the custom search layout again each time, so the field starts fresh with a new
        // results view. It then shows the field, which initSearchView has just hidden.
        initSearchViewAndBar();
        actionBar.setDisplayShowCustomEnabled(true);
        searchView.open();
    }

    /**
     * Returns whether a search was open. close is posted, so isOpen stays true until the posted
     * task runs, and an immediate second call can still return true.
     */
    public boolean closeSearch() {
        boolean closed = false;
        if (searchView.isOpen()) {
            searchView.close();
            closed = true;
        }
        return closed;
    }

    private void initSearchViewAndBar() {
        this.actionBar = initActionBar(activity);
        this.searchView = initSearchView(guide, guide.getDatabase(activity));

    }

    private ActionBar initActionBar(SherlockFragmentActivity activity) {
        final ActionBar actionBar = activity.getSupportActionBar();
        // Setting the custom view by resource inflates view_map_search, and initSearchView casts
        // it, so that layout's root must be a MapSearchView.
        actionBar.setCustomView(R.layout.view_map_search);
        return actionBar;
    }

    private final SelectionView.Listener selectionListener = new SelectionView.Listener() {
        @Override
        public void onClick(RegionSelection selection) {
            // Uses guideId from the constructor, so the panel always opens regions in this guide.
            selection.open(guideId, context);
        }
    };

    private final HeaderSpinner.Listener<MapSpinner.MapSpinnerItem> spinnerListener = new HeaderSpinner.Listener<MapSpinner.MapSpinnerItem>() {
        @Override
        public void onItemClicked(MapSpinner.MapSpinnerItem item) {
            if (hasListener()) {
                // Passes on the map wrapped by the chosen spinner item; with no listener set, the
                // pick is ignored.
                listener.onMapSelected(item.getMap());
            }
        }
    };

    private MapSpinner initMapSpinner(View view) {
        final IcsSpinner spinner = (IcsSpinner) view.findViewById(R.id.spinner_container).findViewById(R.id.spinner);
        final MapSpinner mapSpinner = new MapSpinner(spinner);
        mapSpinner.setListener(spinnerListener);

        // Sorting by ascending rank gives spinner position 0 to the lowest rank.
        for (GuideMap map : mapDao.queryBuilder().orderAsc(GuideMapDao.Properties.Rank).list()) {
            mapSpinner.addItem(new MapSpinner.MapSpinnerItem(map));
        }

        return mapSpinner;
    }

    private SelectionView initSelectionView(View view) {
        final SelectionView selectionView = new SelectionView(view.findViewById(R.id.selection_view));
        selectionView.setListener(selectionListener);
        return selectionView;
    }

    private MapSearchView initSearchView(Guide guide, GuideDatabase db) {
        MapSearchView searchView = (MapSearchView)actionBar.getCustomView();
        // Keeps the search bar hidden until openSearch turns it on.
        actionBar.setDisplayShowCustomEnabled(false);
        searchView.setGuide(guide);
        // The database must be set before any text is typed, since searching without it throws.
        searchView.setDatabase(db);
        searchView.setListener(searchListener);
        return searchView;
    }

    private boolean hasListener() {
        return listener != null;
    }



    public interface Listener {
        void onMapSelected(GuideMap map);
    }

}
