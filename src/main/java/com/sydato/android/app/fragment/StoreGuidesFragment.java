/*
 * Lists store guides by name, parsing the JSON summary strings from the arguments once, in
 * onActivityCreated. The guides and names lists grow together, so a list position picks the
 * matching summary. A tap passes that guide's product identifier to the static open. If GuideSet
 * already holds the guide, open starts the guide home screen at once; if not, it downloads the
 * guide first and starts the home screen when the download reports done.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydato.android.app.activity.GuideHomeActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.util.GuideSet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Guides of the store by name; picking one opens it, downloading it first when it is not on the
 * device. The guides come as their summaries' JSON in the argument "guides".
 */
public class StoreGuidesFragment extends ListFragment {

    private static final String GUIDES = "guides";

    /**
     * Holds only the summaries that parsed, in the same order as the adapter's names, so a list
     * position indexes both.
     */
    private final List<GuideSummary> guides = new ArrayList<GuideSummary>();

    /**
     * The caller supplies each guide summary as a JSON string.
     */
    public static StoreGuidesFragment newInstance(ArrayList<String> guides) {
        Bundle args = new Bundle();
        args.putStringArrayList(GUIDES, guides);
        StoreGuidesFragment fragment = new StoreGuidesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> names = new ArrayList<String>();
        for (String json : getArguments().getStringArrayList(GUIDES)) {
            try {
                // A string that is not valid JSON, or that the summary constructor rejects with
                // JSONException, is skipped. For example, three strings with one bad one give a
                // two-row list whose positions still match guides.
                GuideSummary guide = new GuideSummary(new JSONObject(json));
                guides.add(guide);
                names.add(guide.getName());
            } catch (JSONException e) {
                // not a summary: left out
            }
        }
        // The empty text shows when no string parsed.
        setEmptyText(getString(R.string.NO_RESULTS));
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        open(getActivity(), guides.get(position).productIdentifier);
    }

    /**
     * The context is final because the download listener captures it to start the home screen
     * later.
     */
    public static void open(final Context context, String productIdentifier) {
        if (GuideSet.get().get(productIdentifier) != null) {
            GuideHomeActivity.start(context, productIdentifier);
        } else {
            DownloadGuide.start(context, productIdentifier, new DownloadGuide.Listener() {
                @Override
                public void onDownloaded(String productIdentifier) {
                    GuideHomeActivity.start(context, productIdentifier);
                }
            });
        }
    }
}
