/*
 * Adds a collapsible search item to an action bar menu and forwards the typed text to a single
 * Listener as a filter string. The last text is kept in filter, so setListener delivers it at once
 * and a recreated menu restores it into the new SearchView. The restoring flag keeps that restore
 * from being reported as a change, and collapsing the item clears the filter.
 */
package com.sydato.android.controller;

import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.sydato.android.appcore.R;

public class ActionBarFilter implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    public interface Listener {
        void filter(String search);
    }

    public ActionBarFilter(int searchHintResource) {
        this.searchHintResource = searchHintResource;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // The empty filter is reported first, so the setQuery("") that follows matches filter and
        // is not reported again.
        onQueryTextChange("");
        SearchView searchView = (SearchView) menuItem.getActionView();
        if(searchView != null) {
            searchView.setQuery("", false);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text equal to the current filter is ignored, so the listener hears only real changes;
        // TextUtils.equals also handles null.
        if (!restoring && !TextUtils.equals(newText, filter)) {
            filter = newText;

            if (listener != null) {
                listener.filter(filter);
            }
        }

        return true;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final MenuItem item = menu.add(0, R.id.no_action, 0, R.string.SEARCH_HINT)
                .setIcon(R.drawable.ic_action_search)
                .setActionView(R.layout.view_search);

        // COLLAPSE_ACTION_VIEW makes the item expand into the search field, which is what fires
        // the expand and collapse callbacks.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setOnActionExpandListener(this);

        final SearchView view = (SearchView) item.getActionView();
        initSearchView(view);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        // The listener is called right away with the current filter, so it must be non-null.
        listener.filter(filter);
    }

    public String getFilter() {
        return filter;
    }

    private void initSearchView(SearchView searchView) {
        // A resource of 0 means no hint is set.
        if (searchHintResource != 0) {
            searchView.setQueryHint(searchView.getResources().getString(searchHintResource));
        }

        searchView.setOnQueryTextListener(this);

        if (!TextUtils.isEmpty(filter)) {
            restoreQuery(searchView);
        }
    }

    private void restoreQuery(SearchView searchView) {
        // The flag makes onQueryTextChange ignore any callback that setQuery triggers while the
        // saved text is put back.
        restoring = true;
        searchView.setQuery(filter, false);
        restoring = false;
    }

    private String filter = "";
    private final int searchHintResource;
    private boolean restoring = false;
    private Listener listener;
}
