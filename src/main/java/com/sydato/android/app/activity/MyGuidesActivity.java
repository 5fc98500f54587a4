/*
 * Lists the downloaded guides and keeps that list current while the screen is in front. showGuides
 * rebuilds the guides list and the adapter's names together in one loop, so a list position
 * indexes both. It runs on every resume and on each GuideDeleted event, which the screen receives
 * only between onResume and onPause. A long press asks for confirmation and hands the guide to
 * DeleteGuide; the list itself changes only when a refresh runs.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.sydato.android.controller.DiagnosticsLauncherHelper;
import com.sydato.android.messaging.event.GuideDeleted;
import com.sydato.android.network.DeleteGuide;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The user's downloaded guides; tapping one opens its home, holding one offers to delete it. Its
 * menu finds more in the store and leads to the account. Eight taps on its action bar open
 * diagnostics.
 */
public class MyGuidesActivity extends ObservableActivity {

    /**
     * Same order as the adapter's names, so a tapped position picks its guide here.
     */
    private final List<Guide> guides = new ArrayList<Guide>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
        new DiagnosticsLauncherHelper(getSupportActionBar()).addLauncherListener();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GuideHomeActivity.start(MyGuidesActivity.this, guides.get(position).getProductIdentifier());
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(guides.get(position));
                // Returning true consumes the long press, so the item's click does not also open
                // the guide.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the subscription exists only while the screen
        // is resumed.
        EventBus.getDefault().register(this);
        // Rebuilt on each resume so guides added or removed elsewhere show on return.
        showGuides();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Delivered on the main thread, so the list view can be rebuilt here directly.
     */
    public void onEventMainThread(GuideDeleted event) {
        showGuides();
    }

    private void showGuides() {
        // Cleared first so a refresh replaces the rows rather than appending duplicates.
        guides.clear();
        List<String> names = new ArrayList<String>();
        for (Guide guide : GuideSet.get()) {
            guides.add(guide);
            names.add(guide.getName());
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private void confirmDelete(final Guide guide) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.CONFIRM_DELETE_GUIDE, guide.getName()))
                .setPositiveButton(R.string.DELETE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is not removed here; it goes when a GuideDeleted event or the
                        // next resume rebuilds the list.
                        new DeleteGuide(guide.getProductIdentifier(), guide.getGuideId(), MyGuidesActivity.this).start();
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.find_guides, Menu.NONE, R.string.FIND_GUIDES)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // With no show-as-action flag this item stays in the overflow menu.
        menu.add(Menu.NONE, R.id.account, Menu.NONE, R.string.ACCOUNT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.find_guides) {
            startActivity(new Intent(this, SearchableActivity.class));
            return true;
        } else if (item.getItemId() == R.id.account) {
            // The profile is there once a sign-in has loaded it.
            boolean signedIn = CurrentUserState.getUserId(this) != null;
            // Signed in means a stored user id; e.g. a null id opens LoginActivity instead of
            // EditProfileActivity.
            startActivity(new Intent(this, signedIn ? EditProfileActivity.class : LoginActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
