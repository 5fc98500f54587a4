package com.sydato.android.controller;

import android.app.Activity;
import android.content.Context;

import com.sydato.android.app.activity.GuideHomeActivity;
import com.sydato.android.app.activity.PasswordSplashActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * A single guide's own app: the guide ships in the assets, behind its password when it has one.
 */
public class StandaloneBuild extends Build {

    public StandaloneBuild(Context context) {
        super(context);
    }

    /**
     * A guide id of -1, or one not downloaded, opens the shipped guide.
     */
    public static void startGuideHomeActivity(Context context, int guideId) {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        if (guide == null) {
            guide = getGuide(context);
        }
        GuideHomeActivity.start(context, guide.getProductIdentifier());
    }

    private static Guide getGuide(Context context) {
        return GuideSet.get().get(context.getString(R.string.standalone_product_identifier));
    }

    @Override
    public void initializeBuild() {
        initializeStandalone(getContext());
    }

    @Override
    public void launchApp() {
        int guideId = getGuide(getContext()).getGuideId();
        if (isLocked()) {
            PasswordSplashActivity.start(getContext(), guideId);
        } else {
            startGuideHomeActivity(getContext(), guideId);
        }
    }

    /**
     * Opens a link; while the guide is locked, the password screen opens it once cleared.
     */
    public void launchApp(String link, Activity activity) {
        if (isLocked()) {
            activity.startActivity(PasswordSplashActivity.getIntent(activity, getGuide(activity).getGuideId(), link));
        } else {
            UriLauncher.launch(link, activity);
        }
    }

    private boolean isLocked() {
        boolean cleared = getContext().getSharedPreferences("splash", Context.MODE_PRIVATE).getBoolean("password_cleared", false);
        return hasPassword(getContext()) && !cleared;
    }
}
