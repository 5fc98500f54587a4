/*
 * Shows an explanation of cards one time per install, keeping a "shown" flag in private shared
 * preferences.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.appcore.R;

/**
 * Tells, once per install, what a card is for.
 */
public class CardTutorial {

    private static final String PREFERENCES = "card_tutorial";
    private static final String KEY_SHOWN = "shown";

    public static void start(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!preferences.getBoolean(KEY_SHOWN, false)) {
            // The flag is written before the dialog appears, so the tutorial counts as seen even
            // if it is never dismissed; commit writes synchronously.
            preferences.edit().putBoolean(KEY_SHOWN, true).commit();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.MY_CARDS)
                    .setMessage(R.string.CARD_TUTORIAL)
                    .setPositiveButton(R.string.OK, null)
                    .show();
        }
    }
}
