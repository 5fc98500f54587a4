/*
 * init receives the opened guide. It reads the category id argument, sets the action bar title and
 * builds a PoiListAdapter on the guide's database, filtered by PoiQuery for that category. Each
 * change in the search box is passed to the adapter. A row tap opens PoiActivity with the guide's
 * parameters and the row's id. onResume refreshes the rows.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.GuideParams;
import com.sydato.android.persistence.PoiQuery;
import com.sydato.android.ui.adapter.CheckableAdapter;
import com.sydato.android.ui.adapter.PoiListAdapter;
import com.sydato.android.util.Guide;

/**
 * The points of interest of the "category" argument, searchable by name; a row opens its
 * details. The screen's title is the category's name, or the "title" argument.
 */
public class PoisFragment extends GuideFragment implements CheckableAdapter.ActionModeListener {

    private PoiListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pois, container, false);
    }

    @Override
    protected void init(final Guide guide) {
        // The category comes as a string; a missing or non-numeric value makes parseLong throw.
        long category = Long.parseLong(getArguments().getString("category"));
        String title = getArguments().getString("title");
        if (title == null) {
            // The category's name is looked up only when no "title" argument was given.
            title = session.getGuidePoiCategoryDao().load(category).getName();
        }
        getSherlockActivity().getSupportActionBar().setTitle(title);
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new PoiListAdapter(getActivity(), String.valueOf(guide.getGuideId()), guide.getDatabase(getActivity()),
                new PoiQuery(category), guide.getBundle(), this);
        ListView list = (ListView) getView().findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setEmptyView(getView().findViewById(android.R.id.empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PoiActivity.class);
                new GuideParams(guide.getGuideId()).setAsExtras(intent);
                // The adapter's row id is passed on as the string extra "id".
                intent.putExtra("id", String.valueOf(id));
                startActivity(intent);
            }
        });
        ((EditText) getView().findViewById(R.id.pois_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter is updated on every keystroke, not only when typing stops.
                adapter.setSearchText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A POI added to the to-do list on its details screen gets its check mark.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isActionModeShown() {
        // Tells the adapter that no action mode is open.
        return false;
    }
}
