package com.sydato.android.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user why signing in is needed.
 */
public class LoginPrompt {

    public static void start(int messageResId, Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
