package com.sydato.android.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.sydato.android.appcore.R;

/**
 * Opens the MapYourShow sync setup for a guide.
 */
public class AuthenticationDialog {

    public static void start(int guideId, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.SETUP_MYS_SYNC)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
