/*
 * Checks that MenuItems puts descriptors into an activity's options menu. Descriptors are attached
 * to menuObservable before setup, so they are already in place when onCreateOptionsMenu runs. The
 * descriptor whose item is null is left out, and clicking the item that remains calls its action.
 */
package com.sydato.android.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.actionbarsherlock.view.Menu;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuItemsTest {

    /**
     * Keeps the Menu it is handed so the test can read it, while super's handling still runs
     * unchanged.
     */
    public static class MenuActivity extends ObservableActivity {
        Menu menu;

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            this.menu = menu;
            return super.onCreateOptionsMenu(menu);
        }
    }

    /**
     * One counter shared by both descriptors, so a single click must bring it to 1, not 2.
     */
    private int actions = 0;

    @Test
    public void itemsShowInTheOptionsMenuAndRunTheirActionWhenSelected() {
        final MenuItem item = new MenuItem();
        item.itemId = 7;
        item.titleRes = R.string.app_name;
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class);
        // controller.get() gives the instance before onCreate, so the descriptors are registered
        // before the menu is ever built.
        MenuItems.add(descriptor(item), descriptor(null)).to(controller.get().menuObservable);
        MenuActivity activity = controller.setup().get();
        // Drains work posted during setup before the menu is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The descriptor without an item stays out of the menu.
        assertEquals(1, activity.menu.size());
        assertEquals(activity.getString(R.string.app_name), activity.menu.findItem(7).getTitle().toString());
        // The click is found by the itemId of 7 set above.
        shadowOf(activity).clickMenuItem(7);
        assertEquals(1, actions);
    }

    /**
     * Returns the given item, null included, and counts every action() call in actions.
     */
    private MenuItemDescriptor descriptor(final MenuItem item) {
        return new MenuItemDescriptor() {
            @Override
            public MenuItem getMenuItem() {
                return item;
            }

            @Override
            public void action() {
                actions++;
            }
        };
    }
}
