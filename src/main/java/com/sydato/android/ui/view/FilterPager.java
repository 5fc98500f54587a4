/*
 * Splits a store category's guides between two pager pages. setCategoryItem runs a StoreRequest
 * for the category, and when it loads, the adapter sorts each guide into upcoming or past by its
 * end date and rebuilds the pages, and the header is set for the current page. Swiping also
 * updates the header. The order of FILTERS fixes the page order: index 0 is upcoming and 1 is
 * past.
 */
package com.sydato.android.ui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.app.fragment.StoreGuidesFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.network.StoreApi;
import com.sydato.android.network.StoreRequest;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Date;

import retrofit.client.Response;

/**
 * A store category's guides on two pages, upcoming and past (by end date); the header names the
 * page on screen.
 */
public class FilterPager {

    /**
     * These are the page titles in page order. getCount uses the array's length, and showHeader
     * indexes it by page position.
     */
    private static final int[] FILTERS = {R.string.UPCOMING, R.string.PAST};

    private final TextView header;
    private final ViewPager viewPager;
    private final FilterAdapter adapter;

    public FilterPager(View header, ViewPager viewPager, FragmentManager fragmentManager) {
        this.header = (TextView) header;
        this.viewPager = viewPager;
        adapter = new FilterAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        // This keeps the header in step with the page swiped to. No header text is set until the
        // guides load or a page is selected.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHeader(position);
            }
        });
    }

    public void setCategoryItem(final CategoryItem item) {
        // The anonymous subclass supplies the API call in call(), and the listener receives the
        // loaded JSON array.
        new StoreRequest(viewPager.getContext(), "category-" + item.id, new StoreRequest.Listener() {
            @Override
            public void onLoaded(JSONArray items) {
                adapter.setGuides(items);
                // The pager can keep its position across a reload, so the header is set again from
                // the current item.
                showHeader(viewPager.getCurrentItem());
            }
        }) {
            @Override
            protected Response call(StoreApi api) {
                return api.getCategory(item.id.intValue());
            }
        }.execute();
    }

    private void showHeader(int position) {
        header.setText(FILTERS[position]);
    }

    private static class FilterAdapter extends FragmentStatePagerAdapter {

        /**
         * Guides are kept as JSON strings so they can be passed to the fragment as an
         * ArrayList<String>.
         */
        private final ArrayList<String> upcoming = new ArrayList<String>();
        private final ArrayList<String> past = new ArrayList<String>();

        FilterAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        void setGuides(JSONArray items) {
            upcoming.clear();
            past.clear();
            // now is read once, so every guide is compared with the same instant.
            Date now = new Date();
            for (int i = 0; i < items.length(); i++) {
                GuideSummary guide = new GuideSummary(items.optJSONObject(i));
                // A guide counts as past only if it has an end date before now, so a guide with no
                // end date is upcoming. For example, one that ended yesterday goes to past.
                boolean ended = guide.endDate != null && guide.endDate.before(now);
                (ended ? past : upcoming).add(items.optJSONObject(i).toString());
            }
            // This makes the pager ask getItemPosition, which drops the old pages so getItem
            // builds them again from the new lists.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // The list is copied so that a later clear and refill in setGuides does not change a
            // fragment already made.
            return StoreGuidesFragment.newInstance(new ArrayList<String>(position == 0 ? upcoming : past));
        }

        @Override
        public int getCount() {
            return FILTERS.length;
        }

        /**
         * Pages are made again whenever the guides change.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
