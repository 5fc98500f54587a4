/*
 * Turns MenuItemDescriptor objects into menu observers. Each descriptor is wrapped in a private
 * Observer registered on a MenuDelegate.Observable, together with a position that is used as its
 * menu order. When the options menu is built, each observer adds its descriptor's item; when an
 * item is selected, the observer whose item id matches runs the descriptor's action. Context-menu
 * callbacks do nothing.
 */
package com.sydato.android.activity.menu;

import android.view.ContextMenu;

import com.actionbarsherlock.view.Menu;

public class MenuItems {

    public static void add(MenuDelegate.Observable observable, MenuItemDescriptor menuItemDescriptor, int order) {
        observable.register(new Observer(menuItemDescriptor, order));
    }

    /**
     * Fluent form: add(a, b).to(observable) registers a with order 0 and b with order 1.
     */
    public static Builder add(MenuItemDescriptor...descriptors) {
        return new Builder(descriptors);
    }

    /**
     * The findItem check means a repeated onCreateOptionsMenu, or a second descriptor with the
     * same id, leaves the existing item untouched, so the first one added wins.
     */
    private static void add(Menu menu, MenuItem menuItem, int order) {

        // Items already present in the menu are not added again

        if (menu.findItem(menuItem.itemId) == null) {
            com.actionbarsherlock.view.MenuItem androidMenuItem = menu.add(0, menuItem.itemId, order, menuItem.titleRes);
            // An iconRes of 0 means no icon, so setIcon is skipped.
            if (menuItem.iconRes != 0) {
                androidMenuItem.setIcon(menuItem.iconRes);
            }
            androidMenuItem.setShowAsAction(menuItem.showAsAction);
            androidMenuItem.setEnabled(menuItem.enabled);
        }
    }

    public static class Builder {

        private final MenuItemDescriptor[] descriptors;

        public Builder(MenuItemDescriptor[] descriptors) {
            this.descriptors = descriptors;
        }

        public void to(MenuDelegate.Observable observable) {
            // The array index becomes the order, so items are placed in the order they were
            // passed.
            for (int i = 0; i < descriptors.length; i++) {
                add(observable, descriptors[i], i);
            }
        }
    }

    private static class Observer implements MenuDelegate {

        private final MenuItemDescriptor descriptor;
        private final int order;

        private Observer(MenuItemDescriptor descriptor, int order) {
            this.descriptor = descriptor;
            this.order = order;
        }

        @Override
        public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
            boolean handled = false;
            // The descriptor's item is read again on every callback; when it is null the item is
            // neither added to the menu nor treated as handled.
            MenuItem menuItem = descriptor.getMenuItem();
            if (menuItem != null && menuItem.itemId == item.getItemId()) {
                descriptor.action();
                handled = true;
            }
            return handled;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu) {
            MenuItem menuItem = descriptor.getMenuItem();
            if (menuItem != null) {
                MenuItems.add(menu, menuItem, order);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu) {
            // TODO add option to add context menu items
        }

        @Override
        public void onContextItemSelected(android.view.MenuItem item) {
            // TODO add option to add context menu items
        }
    }
}
