/*
 * The static guide must be set with setGuide before any search, because doMySearch takes the time
 * zone from it, and every instance shares it. The constructor keeps only the context and the
 * database adapter. Each search replaces both the results list and newSearchAdapter before the
 * handler is messaged, so the receiver finds the new adapter.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.model.GBObject;
import com.sydato.android.model.GuideSummary;

import java.util.ArrayList;

/**
 * Searches a guide's sessions and points of interest by name for a search list. Each search
 * replaces newSearchAdapter with the results and then sends the handler a message whose data
 * holds the "query".
 */
public class GBSearchAdapter {

    /**
     * Shared by all instances. doMySearch dereferences guide.timeZone, so this must be non-null by
     * then.
     */
    private static GuideSummary guide;

    private final Context context;
    private GuidebookDBAdapter dbAdapter;
    private ArrayList<GBObject> results = new ArrayList<GBObject>();
    /**
     * Replaced on each search; read it after the handler's message arrives.
     */
    public BaseAdapter newSearchAdapter;

    /**
     * Only the context and dbAdapter are kept; the other arguments have no effect.
     */
    public GBSearchAdapter(Context context, Bundle appData, String productIdentifier, int unusedMode, boolean unusedFlag,
            GuidebookDBAdapter dbAdapter, View headerContainer) {
        this.context = context;
        this.dbAdapter = dbAdapter;
    }

    public static void setGuide(GuideSummary summary) {
        guide = summary;
    }

    /**
     * Later searches read from the adapter given here.
     */
    public void setAdapter(GuidebookDBAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;
    }

    public void doMySearch(String query, Handler handler, boolean unused) {
        // Passing null for both id lists means sessions and points of interest are not filtered by
        // track or category.
        doMySearch(query, null, null, handler, unused);
    }

    /**
     * A null id list leaves that kind of item unlimited.
     */
    public void doMySearch(String query, ArrayList<String> trackIds, ArrayList<String> categoryIds, Handler handler, boolean unused) {
        // Replaces the list wholesale; getAllSearchResults returns this same list object.
        results = dbAdapter.search(query, trackIds, categoryIds, guide.timeZone);
        newSearchAdapter = new ResultAdapter(results);
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("query", query);
        message.setData(data);
        // Sending is the last step, so by the time the handler sees "query", results and
        // newSearchAdapter already hold the new search.
        handler.sendMessage(message);
    }

    public ArrayList<GBObject> getAllSearchResults() {
        return results;
    }

    /**
     * Holds the list it is given without copying, so it shares elements with results.
     */
    private class ResultAdapter extends BaseAdapter {
        private final ArrayList<GBObject> items;

        ResultAdapter(ArrayList<GBObject> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across searches.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is offered; otherwise it inflates the platform
            // two-line layout, with the name above the snippet.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            GBObject item = items.get(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
            ((TextView) row.findViewById(android.R.id.text2)).setText(item.getSnippet());
            return row;
        }
    }
}
