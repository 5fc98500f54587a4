package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's downloaded guides; tapping one opens its home. Its menu finds more in the store.
 */
public class MyGuidesActivity extends ObservableActivity {

    private final List<Guide> guides = new ArrayList<Guide>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GuideHomeActivity.start(MyGuidesActivity.this, guides.get(position).getProductIdentifier());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        guides.clear();
        List<String> names = new ArrayList<String>();
        for (Guide guide : GuideSet.get()) {
            guides.add(guide);
            names.add(guide.getName());
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.find_guides, Menu.NONE, R.string.FIND_GUIDES)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.find_guides) {
            startActivity(new Intent(this, SearchableActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
