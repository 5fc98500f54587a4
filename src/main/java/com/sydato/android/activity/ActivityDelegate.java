/*
 * Lists the activity callbacks an activity can pass on, and Observable fans each one out to its
 * registered observers. Void callbacks reach every observer. The two boolean callbacks stop at the
 * first observer that returns true and report whether any observer did. Observers sit in a
 * HashSet, so an observer registered twice is called once, and they are not called in the order
 * they were registered.
 */
package com.sydato.android.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity callbacks an activity fans out to any number of registered listeners.
 */
public interface ActivityDelegate {

    void onCreate(Bundle savedInstanceState);
    void onPostCreate(Bundle savedInstanceState);
    void onPause();
    void onResume();
    void onDestroy();
    /**
     * True means the observer handled the press, which ends Observable's loop before later
     * observers are asked.
     */
    boolean onBackPressed();
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public static class Observable implements ActivityDelegate {

        /**
         * A hash set: duplicates collapse, and its iteration order is unspecified, so no observer
         * may rely on running before another.
         */
        protected final Set<ActivityDelegate> observers;

        public Observable() {
            observers = new HashSet<ActivityDelegate>();
        }

        public void register(ActivityDelegate observer) {
            observers.add(observer);
        }

        public void unregister(ActivityDelegate observer) {
            observers.remove(observer);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Observers must not register or unregister during this loop; changing a HashSet while
            // iterating over it throws ConcurrentModificationException.
            for (ActivityDelegate observer : observers) {
                observer.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            for (ActivityDelegate observer : observers) {
                observer.onPostCreate(savedInstanceState);
            }
        }

        @Override
        public void onPause() {
            for (ActivityDelegate observer : observers) {
                observer.onPause();
            }
        }

        @Override
        public void onResume() {
            for (ActivityDelegate observer : observers) {
                observer.onResume();
            }
        }

        @Override
        public void onDestroy() {
            for (ActivityDelegate observer : observers) {
                observer.onDestroy();
            }
        }

        @Override
        public boolean onBackPressed() {
            for (ActivityDelegate observer : observers) {
                // The first true wins and later observers never see the press; with no observers,
                // or none handling it, the result is false.
                if (observer.onBackPressed()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            for (ActivityDelegate observer : observers) {
                if (observer.onActivityResult(requestCode, resultCode, data)) {
                    return true;
                }
            }
            return false;
        }
    }
}
