/*
 * Lists the contact field kinds EditCardField knows, each under its display name. A tap finishes
 * with RESULT_OK and the chosen key in the extra "field". The keys and the names are built in the
 * same order, so a list position indexes both.
 */
package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.EditCardField;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the kind of contact field to add to a card; the result carries it under "field".
 */
public class AddCardFieldActivity extends SherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.ADD_FIELD);
        // The key set is copied into a list to fix an order; names is then filled in this same
        // order.
        final List<String> fields = new ArrayList<String>(EditCardField.getDisplayNameMapKeySet());
        List<String> names = new ArrayList<String>();
        for (String field : fields) {
            names.add(EditCardField.getDisplayName(field, this));
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the key, not the display name: tapping position 2 returns fields.get(2).
                // Leaving with Back instead sets no result, so the caller sees the default
                // canceled result.
                setResult(RESULT_OK, new Intent().putExtra("field", fields.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
