package com.sydato.android.controller;

import android.content.Context;
import android.widget.Toast;

import com.sydato.android.appcore.R;

/**
 * A build type outside 0 to 2: nothing to start, the user is told so.
 */
public class InvalidBuild extends Build {

    public InvalidBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
    }

    @Override
    public void launchApp() {
        Toast.makeText(getContext(), R.string.INVALID_BUILD, Toast.LENGTH_LONG).show();
    }
}
