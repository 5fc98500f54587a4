/*
 * Shows a guide's home: a list of its module names, each opening that module's URL, with a
 * check-in button in the action bar. start looks the guide up by product identifier and shows a
 * toast instead of opening when Build says an update is needed; otherwise the identifier travels
 * as the extra "prodIdent". onCreate resolves the guide again, applies its theme, builds the list
 * from the stored menu items, and subscribes the check-in button to the user's attending events. A
 * button click either prompts for sign-in or queues a request to set attendance.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.dialog.LoginPrompt;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.theme.Theme;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.network.CheckInRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.CheckinButton;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide's home: its modules in the order the guide gives; each opens through its link. The
 * action bar checks the user in to the guide's event.
 */
public class GuideHomeActivity extends ObservableActivity implements CheckinButton.Listener {

    private List<GuideMenuItem> menuItems;
    private CheckinButton checkinButton;

    public static void start(Context context, String productIdentifier) {
        Guide guide = GuideSet.get().get(productIdentifier);
        // A guide that needs a newer app version is not opened; the user gets a long toast
        // instead.
        if (guide != null && Build.isUpdateNeeded(context, guide)) {
            Toast.makeText(context, Build.getStringUpdateNeeded(context), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, GuideHomeActivity.class);
        intent.putExtra("prodIdent", productIdentifier);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the extra to name a guide present in GuideSet; only the identifier is passed,
        // not the guide.
        Guide guide = GuideSet.get().get(getIntent().getStringExtra("prodIdent"));
        getSupportActionBar().setTitle(guide.getName());
        Theme.apply(this, guide.getProductIdentifier());

        // Guide ids are ints, but the menu-item store is keyed by long, hence the cast.
        menuItems = Persistence.MENU_ITEMS_PERSISTENCE.get((long) guide.getGuideId()).getMenuItems();
        List<String> names = new ArrayList<String>();
        // names and menuItems share indices, so a tapped position picks the URL of the item shown
        // there.
        for (GuideMenuItem menuItem : menuItems) {
            names.add(menuItem.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UriLauncher.launchModule(menuItems.get(position).getUrl(), GuideHomeActivity.this);
            }
        });
        setContentView(list);

        getSupportActionBar().setCustomView(R.layout.view_checkin);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The button wraps the custom view inflated from view_checkin and is bound to this guide's
        // id.
        checkinButton = new CheckinButton(getSupportActionBar().getCustomView(), guide.getGuideId());
        checkinButton.setListener(this);
        // Registered before the first update, so changes made to the attending events after this
        // point reach the button.
        CurrentUserAttendingEvents.getInstance(this).addObserver(checkinButton);
        // fetches the attendance when none is kept for this guide (as after a new sign-in)
        checkinButton.update(CurrentUserAttendingEvents.getInstance(this).getData());
    }

    @Override
    protected void onDestroy() {
        // Clears the button's observers when the screen goes away, before the superclass's
        // teardown.
        checkinButton.deleteObservers();
        super.onDestroy();
    }

    /**
     * Checking in or out needs a signed-in user.
     */
    @Override
    public boolean onCheckinButtonClicked(int guideId, boolean checkingIn) {
        // The return value tells the button whether a request was queued: false when the user is
        // asked to sign in, true otherwise.
        if (!SessionState.getInstance(this).isUserLoggedIn()) {
            LoginPrompt.start(R.string.LOGIN_PROMPT_CHECKIN, this);
            return false;
        }
        // checkingIn true checks in and false checks out; the outcome comes back through the
        // request, not here.
        RequestQueue.getInstance().queue(new CheckInRequest.SetAttendance(this, guideId, checkingIn));
        return true;
    }
}
