package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MyGuidesActivity;

/**
 * The store build: the user keeps any number of guides and starts at the list of them.
 */
public class NormalBuild extends Build {

    public NormalBuild(Context context) {
        super(context);
    }

    public static void startMainActivity(Context context) {
        context.startActivity(new Intent(context, MyGuidesActivity.class));
    }

    @Override
    public void initializeBuild() {
    }

    @Override
    public void launchApp() {
        startMainActivity(getContext());
    }
}
