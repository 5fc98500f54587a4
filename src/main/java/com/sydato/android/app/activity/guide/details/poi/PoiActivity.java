/*
 * Loads everything in onCreate from the guide's database and bundle: the POI row, its pins from
 * PinFactory and each pin's location name. Defaults taken from the guide itself stay in place when
 * there is no id or the row is missing. The id field, kept after onCreate, decides whether the
 * to-do button and the note menu item appear; both need a POI.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.app.activity.ModuleActivity;
import com.sydato.android.app.fragment.EditNoteFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.model.GuideParams;
import com.sydato.android.persistence.PinFactory;
import com.sydato.android.persistence.TodoListPersistence;
import com.sydato.android.util.Guide;

import java.util.ArrayList;

/**
 * A point of interest's details: name, description, image, and one button per map it is on,
 * opening that map, and a button that adds the POI to the guide's to-do list; guides that allow
 * notes offer one on the POI. Started with
 * GuideParams extras and the POI's "id"; without an id it shows the guide itself and its venue's
 * address.
 */
public class PoiActivity extends ModuleActivity {

    private Guide guide;
    /**
     * Null in guide mode; otherwise a numeric POI id as text, parsed as int for pins and as long
     * for the to-do list.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        guide = new GuideParams(getIntent().getExtras()).getGuide();
        id = getIntent().getStringExtra("id");
        DaoSession session = guide.getDatabase(this).getSession();
        String name = guide.getName();
        // Guide-mode defaults; the POI's own name and description replace them when its row is
        // found.
        String description = guide.getSummary().location.formattedAddress();
        String thumbnail = null;
        ArrayList<Pin> pins = new ArrayList<Pin>();
        if (id != null) {
            Cursor c = session.getDatabase().rawQuery("select name, description, thumbnail from guidebook_poi where id = ?", new String[] {id});
            // No matching row leaves the defaults but still looks up pins for the id.
            if (c.moveToFirst()) {
                name = c.getString(0);
                description = c.getString(1);
                thumbnail = c.getString(2);
            }
            c.close();
            // Integer.parseInt throws for a non-numeric id.
            pins = new PinFactory(session).fromPoi(Integer.parseInt(id));
        }
        setTitle(name);
        ((TextView) findViewById(R.id.poi_name)).setText(name);
        ((TextView) findViewById(R.id.poi_description)).setText(description);
        // A POI without a thumbnail, or whose bitmap comes back null, hides the image.
        Bitmap image = thumbnail == null ? null : guide.getBundle().getBitmap(thumbnail);
        ImageView imageView = (ImageView) findViewById(R.id.poi_image);
        imageView.setImageBitmap(image);
        imageView.setVisibility(image == null ? View.GONE : View.VISIBLE);

        final Button todo = (Button) findViewById(R.id.poi_todo);
        todo.setVisibility(id == null ? View.GONE : View.VISIBLE);
        if (id != null) {
            final long poiId = Long.parseLong(id);
            final String poiName = name;
            // The to-do check takes the guide id as text, while addPoi takes it as a number.
            showTodo(todo, TodoListPersistence.isPoiAdded(this, String.valueOf(guide.getGuideId()), id));
            todo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TodoListPersistence.addPoi(PoiActivity.this, guide.getGuideId(), poiId, poiName);
                    // The button has no remove path: once added, it stays disabled with the
                    // on-list text.
                    showTodo(todo, true);
                }
            });
        }

        ViewGroup locations = (ViewGroup) findViewById(R.id.poi_locations);
        for (final Pin pin : pins) {
            // Every pin's location id must load a GuideLocation, or the name lookup throws.
            GuideLocation location = session.getGuideLocationDao().load((long) pin.getLocationId());
            Button button = new Button(this);
            button.setText(location.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button opens its own pin, captured per iteration.
                    startActivity(pin.getIntent(PoiActivity.this, guide));
                }
            });
            locations.addView(button);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Needs both a POI and a guide that allows notes; the guide's own page never gets the
        // item.
        if (id != null && guide.getSummary().allowNotes) {
            menu.add(Menu.NONE, R.id.note, 0, R.string.NOTE).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.note) {
            EditDetailsNoteActivity.start(this, EditNoteFragment.TYPE_POI, id, guide.getGuideId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * E.g. added true shows poi_on_todo and disables the button; false shows poi_add_todo,
     * enabled.
     */
    private static void showTodo(Button todo, boolean added) {
        todo.setText(added ? R.string.poi_on_todo : R.string.poi_add_todo);
        todo.setEnabled(!added);
    }
}
