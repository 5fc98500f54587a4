package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.app.activity.AgreementSplashActivity;

/**
 * A company's build: its guides come from one category, behind an optional user agreement.
 */
public class EnterpriseBuild extends Build {

    public EnterpriseBuild(Context context) {
        super(context);
    }

    public static void startMainActivity(Context context) {
        NormalBuild.startMainActivity(context);
    }

    @Override
    public void initializeBuild() {
    }

    @Override
    public void launchApp() {
        boolean agreed = getContext().getSharedPreferences("splash", Context.MODE_PRIVATE).getBoolean("agreed", false);
        if (hasAgreementSplash(getContext()) && !agreed) {
            AgreementSplashActivity.start(getContext());
        } else {
            startMainActivity(getContext());
        }
    }
}
