/*
 * Shows a message dialog chosen by string resource. Its Sign in button opens LoginActivity, and
 * Cancel only dismisses it. The caller gets nothing back about which was chosen.
 */
package com.sydato.android.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sydato.android.app.activity.LoginActivity;
import com.sydato.android.appcore.R;

/**
 * Tells the user why signing in is needed and leads to the sign-in screen.
 */
public class LoginPrompt {

    public static void start(int messageResId, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(R.string.SIGN_IN, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the passed activity, which stays beneath the sign-in
                        // screen.
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }
}
