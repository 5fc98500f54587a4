/*
 * Shows one browse category's content in a FilterPager and, when the launching intent carries a
 * list of categories, lets the user switch between them from an action-bar drop-down. The current
 * CategoryItem is read from the intent and kept in item; refreshItem pushes it into the pager and
 * reloads the action-bar icon. Without a category list the title is shown and refreshItem is
 * called directly; with one, refreshes come from the navigation listener. Every pause queues an
 * analytics event carrying the current category's name.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.network.PicassoWithFixedSSL;
import com.sydato.android.ui.picasso.ActionBarIconTarget;
import com.sydato.android.ui.view.FilterPager;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.util.ArrayList;

public class CategoryActivity extends ObservableActivity {

    /**
     * Intent extra key for a serialized ArrayList of BrowseItem that feeds the category drop-down.
     */
    public final static String KEY_CATEGORIES = "CATEGORIES";
    private FilterPager filterPager;
    private CategoryAdapter adapter;

    /**
     * The category on screen; replaced whenever a drop-down entry is chosen.
     */
    private CategoryItem item;

    /**
     * Only the up item is handled; every other item returns false without reaching the parent
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse_category);

        // The pager must exist before any refreshItem call, because both the direct call below and
        // the navigation listener push the item into it.
        filterPager = makeFilterPager();
        item = CategoryItem.fromIntent(getIntent());

        setupActionBar();

        // Only without a category list is the pager filled here; with a list, filling it is left
        // to the navigation listener.
        if (!hasCategories()) {
            refreshItem();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including leaving for another screen, and reads item.name, so item
        // must be non-null by then.
        AnalyticsTrackerUtil.enqueueTrackingEvent(
            new TrackerEventBuilder()
                .setEvent("GuideDownloadViewCancel")
                .addProperty("context", item.name)
                .build()
        );
    }

    private FilterPager makeFilterPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        return new FilterPager(findViewById(R.id.header), viewPager, getSupportFragmentManager());
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Picasso loads the icon into the action bar; a null or empty imageUrl leaves the current
        // icon unchanged.
        setIcon();
        if (hasCategories()) {
            setupFilterNavigation();
        } else {
            showTitle();
        }
    }

    private void setIcon() {
        if (!TextUtils.isEmpty(item.imageUrl)) {
            PicassoWithFixedSSL.with(this)
                .load(item.imageUrl)
                .into(new ActionBarIconTarget(getSupportActionBar()));
        }
    }

    private void setupFilterNavigation() {
        // The adapter is assigned before the callbacks are registered, because both the listener
        // and getPosition read it.
        adapter = new CategoryAdapter(getCategories(), this);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(adapter, filterNavigationListener);
        // Preselects the launched category; getPosition throws if its id is not among the list's
        // CategoryItem entries.
        getSupportActionBar().setSelectedNavigationItem(adapter.getPosition(item.id.intValue()));
    }

    private void showTitle() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(item.name);
    }

    /**
     * Unchecked cast: the extra must be an ArrayList of BrowseItem, or a ClassCastException
     * follows.
     */
    private ArrayList<BrowseItem> getCategories() {
        return (ArrayList<BrowseItem>) getIntent().getSerializableExtra(KEY_CATEGORIES);
    }

    private boolean hasCategories() {
        return hasExtra(KEY_CATEGORIES);
    }

    private boolean hasExtra(String extra) {
        return hasIntent() && getIntent().hasExtra(extra);
    }

    private boolean hasIntent() {
        return getIntent() != null;
    }

    /**
     * Replaces the current category with the chosen entry and refreshes the pager and icon;
     * returns false, so the selection is not reported as handled.
     */
    private final ActionBar.OnNavigationListener filterNavigationListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int position, long id) {
            item = (CategoryItem) adapter.getItem(position);
            refreshItem();
            return false;
        }
    };
    private void refreshItem() {
        filterPager.setCategoryItem(item);
        setIcon();
    }

    /**
     * Keeps only the CategoryItem entries of the passed list, so positions refer to the filtered
     * list. Example: [category A, a non-category item, category B] gives position 0 for A and 1
     * for B.
     */
    private final class CategoryAdapter extends ArrayAdapter<CategoryItem> {

        public CategoryAdapter(ArrayList<BrowseItem> categories, Context context) {
            // Resource id 0 because getView and getDropDownView inflate their own layouts.
            super(context, 0);
            for (BrowseItem item : categories) {
                if (item instanceof CategoryItem) {
                    add((CategoryItem) item);
                }
            }
        }

        /**
         * Linear search comparing each item's id.intValue(); if ids repeat, the first match wins.
         */
        private int getPosition(int id) {
            for (int i=0; i<getCount(); i++) {
                if (getItem(i).id.intValue() == id) {
                    return i;
                }
            }
            throw new RuntimeException("Could not find category with id: " + id);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Collapsed action-bar entry: reuses the recycled view as a TextView and shows only
            // the name.
            TextView view = (TextView) (convertView == null ? createView(parent) : convertView);
            CategoryItem item = getItem(position);
            view.setText(item.name);
            return view;
        }

        private TextView createView(ViewGroup parent) {
            return (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_navigation, parent, false);
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            CategoryItem item = getItem(position);
            view = view == null ? createDropDownView(parent) : view;
            // Marks the row at the current navigation index as selected so the open drop-down
            // highlights it.
            view.setSelected(position == getSupportActionBar().getSelectedNavigationIndex());
            // The holder was attached as the tag in createDropDownView, so recycled rows reuse the
            // views it already found.
            CategoryView categoryView = (CategoryView) view.getTag();
            categoryView.name.setText(item.name);

            // Null, empty or whitespace-only image URLs get the blank placeholder; any other URL
            // is loaded by Picasso into the row's icon.
            if (item == null || item.imageUrl == null || item.imageUrl.trim().length() <= 0) {
                categoryView.icon.setImageResource(R.drawable.convention_image_blank);
            } else {
                PicassoWithFixedSSL.with(view.getContext())
                    .load(item.imageUrl)
                    .into(categoryView.icon);
            }

            return view;
        }

        private View createDropDownView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_navigation_drop_down, parent, false);
            new CategoryView(view);
            return view;
        }

        /**
         * View holder: its constructor finds the icon and name views and stores itself as the
         * row's tag.
         */
        private class CategoryView {
            private final ImageView icon;
            private final TextView name;
            private CategoryView(View view) {
                icon = (ImageView) view.findViewById(R.id.icon);
                name = (TextView) view.findViewById(R.id.name);
                view.setTag(this);
            }
        }
    }
}
