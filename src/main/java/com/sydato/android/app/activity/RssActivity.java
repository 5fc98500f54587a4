/*
 * Shows an RSS feed in an RssFragment. onCreate reads the "dataSource" extra as the feed URL. It
 * then reuses the fragment already in the container, or adds a new one with that URL as its
 * "dataUrl" argument. Finally it sets the title from the "title" extra. A Refresh menu item tells
 * the fragment to show the feed again.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.RssFragment;
import com.sydato.android.appcore.R;

public class RssActivity extends ModuleNoSpinnerActivity {
    private RssFragment fragment;
    private Menu menu;

    private String dataUrl;
    private String actionbarTitle;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Must run before getOrAddFragment, which puts dataUrl into the new fragment's arguments.
        getExtras();
        getOrAddFragment();

        showTitle(getIntent().getExtras());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        addRefreshToMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // After a refresh the item still goes on to the superclass handler.
        if (itemId == R.id.refresh_rss) {
            refresh();
        }

        return super.onOptionsItemSelected(item);
    }

    private void addRefreshToMenu() {
        // SHOW_AS_ACTION_NEVER keeps Refresh in the overflow menu instead of on the action bar.
        menu.add(Menu.NONE, R.id.refresh_rss, Menu.NONE, R.string.MENU_REFRESH)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    private void getOrAddFragment() {
        // After the activity is recreated, the fragment manager puts the fragment back in the
        // container. It is reused here, so its original arguments stay in place.
        fragment = (RssFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment == null) {
            fragment = new RssFragment();

            Bundle bundle = new Bundle();
            bundle.putString("dataUrl", dataUrl);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    private void showTitle(Bundle extras) {
        // Without a "title" extra, the action bar title is left unchanged.
        if (extras != null && extras.containsKey("title")) {
            actionbarTitle = extras.getString("title");

            getSupportActionBar().setTitle(actionbarTitle);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    private void refresh() {
        if (fragment != null) {
            fragment.showFeed();
        }
    }

    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("dataSource")) {
            dataUrl = extras.getString("dataSource");
        }
    }
}
