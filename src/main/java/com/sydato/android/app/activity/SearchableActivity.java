/*
 * Keeps the list's backing rows and the shown labels in step: show replaces rows and builds one
 * label per row, so a tapped position finds its object in rows. In store mode, categories and
 * search results come back through StoreRequest callbacks, and each call to show replaces what the
 * other showed. In guide mode, search runs synchronously against the guide's local database and
 * rows hold plain names. onCreate picks the mode once, from the extras.
 */
package com.sydato.android.app.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.fragment.StoreGuidesFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.network.StoreApi;
import com.sydato.android.network.StoreRequest;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Searches the guide store by guide name; before a search it lists the store's categories, each
 * opening its browse. Started with "prodIdent" it searches that guide's events and points of
 * interest instead. A query may come with the intent (SearchManager.QUERY) or be typed.
 */
public class SearchableActivity extends ObservableActivity {

    /**
     * Holds CategoryItem, GuideSummary or String entries, one per list row in display order.
     */
    private final List<Object> rows = new ArrayList<Object>();
    /**
     * An ArrayList because the whole list goes into the category screen's intent.
     */
    private final ArrayList<BrowseItem> categories = new ArrayList<BrowseItem>();
    private ListView list;
    /**
     * Set only in guide mode; when non-null, search queries the local database instead of the
     * store.
     */
    private Guide guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = rows.get(position);
                // Only category and store guide rows react; the String rows of a guide search fall
                // through both checks and do nothing.
                if (row instanceof CategoryItem) {
                    // Every loaded category travels with the tapped one, which putInto then adds
                    // to the intent.
                    Intent intent = new Intent(SearchableActivity.this, CategoryActivity.class)
                            .putExtra(CategoryActivity.KEY_CATEGORIES, categories);
                    startActivity(((CategoryItem) row).putInto(intent));
                } else if (row instanceof GuideSummary) {
                    StoreGuidesFragment.open(SearchableActivity.this, ((GuideSummary) row).productIdentifier);
                }
            }
        });
        EditText text = (EditText) findViewById(R.id.search_text);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Any editor action, such as the keyboard's search or enter key, runs a search
                // with the current text.
                search(view.getText().toString());
                return true;
            }
        });

        String productIdentifier = getIntent().getStringExtra("prodIdent");
        String query = getIntent().getStringExtra(SearchManager.QUERY);
        // guide is set before the query runs below, so a query given with "prodIdent" searches the
        // guide, not the store; categories load only when neither extra is present.
        if (productIdentifier != null) {
            // The identifier must name a guide in GuideSet, otherwise the title line throws.
            guide = GuideSet.get().get(productIdentifier);
            getSupportActionBar().setTitle(guide.getName());
        } else if (query == null) {
            loadCategories();
        }
        if (query != null) {
            text.setText(query);
            search(query);
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadCategories() {
        new StoreRequest(this, "categories", new StoreRequest.Listener() {
            @Override
            public void onLoaded(JSONArray items) {
                // Cleared so a repeated load does not duplicate categories in the intent.
                categories.clear();
                for (int i = 0; i < items.length(); i++) {
                    categories.add(new CategoryItem(items.optJSONObject(i)));
                }
                // A copy, since show clears rows and refills it; categories itself stays intact
                // for the intent.
                show(new ArrayList<Object>(categories));
            }
        }) {
            @Override
            protected Response call(StoreApi api) {
                return api.getCategories();
            }
        }.execute();
    }

    private void search(final String name) {
        if (guide != null) {
            show(searchGuide(name));
            return;
        }
        // The request's name differs per query, e.g. "search-jazz" for the text jazz.
        new StoreRequest(this, "search-" + name, new StoreRequest.Listener() {
            @Override
            public void onLoaded(JSONArray items) {
                List<Object> found = new ArrayList<Object>();
                for (int i = 0; i < items.length(); i++) {
                    found.add(new GuideSummary(items.optJSONObject(i)));
                }
                // Results replace whatever rows were shown, including the categories.
                show(found);
            }
        }) {
            @Override
            protected Response call(StoreApi api) {
                return api.search(name);
            }
        }.execute();
    }

    /**
     * The guide's upcoming events on its maps, then its points of interest on them, category by
     * category.
     */
    private List<Object> searchGuide(String text) {
        GuideDatabase database = guide.getDatabase(this);
        List<Object> found = new ArrayList<Object>();
        // Events first, then each category's points of interest; addNames reads column 1 of every
        // cursor.
        addNames(database.queryMapEventNames(text, guide), 1, found);
        // One query per POI category id, with all results merging into the same deduplicated list.
        Cursor categories = database.getSession().getDatabase().rawQuery("select id from guidebook_poicategory", null);
        try {
            while (categories.moveToNext()) {
                addNames(database.queryMapPoiCategory(text, categories.getLong(0)), 1, found);
            }
        } finally {
            categories.close();
        }
        return found;
    }

    /**
     * Adds the text at column of each row unless an equal entry is already in names, and closes
     * the cursor even when reading fails. E.g. an event and a POI both named "Lobby" give one row.
     */
    private static void addNames(Cursor cursor, int column, List<Object> names) {
        try {
            while (cursor.moveToNext()) {
                if (!names.contains(cursor.getString(column))) {
                    names.add(cursor.getString(column));
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void show(List<Object> found) {
        rows.clear();
        rows.addAll(found);
        List<String> names = new ArrayList<String>();
        for (Object row : rows) {
            // Label by type; any other row must be a String, otherwise the cast throws
            // ClassCastException.
            names.add(row instanceof CategoryItem ? ((CategoryItem) row).name
                    : row instanceof GuideSummary ? ((GuideSummary) row).getName() : (String) row);
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
