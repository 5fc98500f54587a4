/*
 * Declares the menu callbacks an observer implements, plus a composite Observable that passes each
 * callback to every registered observer. Options-item selection is the only callback that reports
 * back: it stops at the first observer that claims the item.
 */
package com.sydato.android.activity.menu;

import android.view.ContextMenu;

import com.actionbarsherlock.view.Menu;

import java.util.HashSet;
import java.util.Set;

public interface MenuDelegate {

    boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item);
    void onCreateOptionsMenu(Menu menu);
    void onCreateContextMenu(ContextMenu menu);
    void onContextItemSelected(android.view.MenuItem item);

    public static class Observable implements MenuDelegate {

        /**
         * A HashSet keeps one entry per equal observer, so registering twice has no extra effect;
         * its iteration order is unspecified, so the order in which observers are called is not
         * fixed.
         */
        protected final Set<MenuDelegate> observers;

        public Observable() {
            observers = new HashSet<MenuDelegate>();
        }

        public void register(MenuDelegate observer) {
            observers.add(observer);
        }

        public void unregister(MenuDelegate observer) {
            observers.remove(observer);
        }

        @Override
        public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
            // Returns true at the first observer that handles the item, and later observers are
            // not called; with no observers it returns false, which lets the caller fall back to
            // default handling.
            boolean handled = false;
            for (MenuDelegate observer : observers) {
                if (observer.onOptionsItemSelected(item)) {
                    handled = true;
                    break;
                }
            }
            return handled;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu) {
            for (MenuDelegate observer : observers) {
                observer.onCreateOptionsMenu(menu);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu) {
            for (MenuDelegate observer : observers) {
                observer.onCreateContextMenu(menu);
            }
        }

        @Override
        public void onContextItemSelected(android.view.MenuItem item) {
            for (MenuDelegate observer : observers) {
                observer.onContextItemSelected(item);
            }
        }
    }

}
