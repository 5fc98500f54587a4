/*
 * Turns the action bar into a hidden tap target that opens DiagnosticsActivity after repeated
 * taps. addLauncherListener installs an empty custom view with a click listener, and
 * removeLauncherListener removes it and resets the tap count.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.sydato.android.app.activity.DiagnosticsActivity;
import com.sydato.android.appcore.R;

public class DiagnosticsLauncherHelper {

    private int count = 0;
    protected final ActionBar actionBar;

    public DiagnosticsLauncherHelper(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void addLauncherListener() {
        actionBar.setCustomView(R.layout.actionbar_emptyview);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.getCustomView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOnClick(v.getContext());
            }
        });
    }

    public void removeLauncherListener() {
        actionBar.setCustomView(null);
        actionBar.setDisplayShowCustomEnabled(false);
        // Resetting means a later addLauncherListener starts counting from zero.
        reset();
    }

    // Opens the diagnostics screen after repeated taps on the action bar
    private void handleOnClick(Context context){
        // Taps 1 to 7 raise count to 7, and the eighth tap resets it and launches, so eight taps
        // are needed; the taps have no time limit.
        if(count == 7){
            reset();

            // With a null context the count is still reset, but nothing is launched.
            if(context != null) {
                Intent i = new Intent(context, DiagnosticsActivity.class);
                context.startActivity(i);
            }
        } else {
            count++;
        }
    }

    private void reset(){
        count = 0;
    }
}
