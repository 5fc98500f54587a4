package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.AgreementSplashActivity;
import com.sydato.android.app.activity.CategoryActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.CategoryItem;

/**
 * A company's build: its guides come from one category, behind an optional user agreement.
 */
public class EnterpriseBuild extends Build {

    public EnterpriseBuild(Context context) {
        super(context);
    }

    /**
     * Opens the browse of the build's category (R.integer.category_id), titled with the app's name.
     */
    public static void startMainActivity(Context context) {
        long categoryId = context.getResources().getInteger(R.integer.category_id);
        CategoryItem category = new CategoryItem(categoryId, Build.getAppName(context), null);
        context.startActivity(category.putInto(new Intent(context, CategoryActivity.class)));
    }

    @Override
    public void initializeBuild() {
    }

    @Override
    public void launchApp() {
        if (needsAgreement()) {
            AgreementSplashActivity.start(getContext());
        } else {
            startMainActivity(getContext());
        }
    }

    /**
     * True while the build has an agreement that the user has not accepted.
     */
    public boolean needsAgreement() {
        boolean agreed = getContext().getSharedPreferences("splash", Context.MODE_PRIVATE).getBoolean("agreed", false);
        return hasAgreementSplash(getContext()) && !agreed;
    }
}
