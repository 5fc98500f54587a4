/*
 * Forwards this activity's lifecycle, back-press, activity-result and menu callbacks to two
 * observer sets, so behaviour can be attached by registering observers rather than by subclassing.
 * Lifecycle events go to activityObservable and menu events go to menuObservable. For back
 * presses, activity results and options-item selections, the default handling runs only when the
 * observable does not report the event as handled. A TrackableActivityObserver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.sydato.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.activity.menu.MenuDelegate;
import com.sydato.android.app.TrackableActivityObserver;

public class ObservableActivity extends SherlockFragmentActivity {

    /**
     * Public so other code can register its own observers; both sets exist before onCreate runs.
     */
    public final ActivityDelegate.Observable activityObservable = new ActivityDelegate.Observable();
    public final MenuDelegate.Observable menuObservable = new MenuDelegate.Observable();

    private TrackableActivityObserver trackableActivityObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the create event is dispatched, so this observer also receives
        // onCreate itself.
        trackableActivityObserver = new TrackableActivityObserver(this);
        activityObservable.register(trackableActivityObserver);
        activityObservable.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        activityObservable.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityObservable.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityObservable.onResume();
    }

    @Override
    protected void onDestroy() {
        // Observers get the destroy event and the tracker is unregistered before super.onDestroy,
        // the reverse of onCreate's order.
        activityObservable.onDestroy();
        activityObservable.unregister(trackableActivityObserver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result from the observers suppresses the default back behaviour entirely.
        if (!activityObservable.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!activityObservable.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The || short-circuits, so super runs only when no menu observer handled the item.
        return menuObservable.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Observers add their items first; the returned value comes from super and decides whether
        // the menu is shown.
        menuObservable.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menuObservable.onCreateContextMenu(menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // The observers return nothing here, so super always runs and supplies the result.
        menuObservable.onContextItemSelected(item);
        return super.onContextItemSelected(item);
    }
}
