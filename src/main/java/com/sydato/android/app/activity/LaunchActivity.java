package com.sydato.android.app.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sydato.android.controller.Build;
import com.sydato.android.controller.EnterpriseBuild;
import com.sydato.android.controller.StandaloneBuild;
import com.sydato.android.controller.urilauncher.UriLauncher;

/**
 * The launcher: prepares the build flavour and opens its first screen, or the app link
 * (gb://, guidebook://) it was started with, once the enterprise agreement is accepted.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Build build = Build.getBuild(this);
        build.initializeBuild();
        String link = getIntent().getDataString();
        if (link == null || build instanceof EnterpriseBuild && ((EnterpriseBuild) build).needsAgreement()) {
            build.launchApp();
        } else if (build instanceof StandaloneBuild) {
            ((StandaloneBuild) build).launchApp(link, this);
        } else {
            UriLauncher.launch(link, this);
        }
        finish();
    }
}
