package com.sydato.android.controller;

import android.app.Activity;
import android.content.Intent;

import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.util.AnalyticsTrackerUtil;

/**
 * Offers a text to the apps that can send it, and tracks the share.
 */
public class Sharer {

    public interface Shareable {

        /**
         * The chooser's title.
         */
        String getShareMessage();

        /**
         * The subject, for apps such as email that use one.
         */
        String getTitle();

        String getContent();

        TrackerEvent getTrackerEvent();
    }

    private final Activity activity;

    public Sharer(Activity activity) {
        this.activity = activity;
    }

    public void share(Shareable shareable) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareable.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareable.getContent());
        activity.startActivity(Intent.createChooser(intent, shareable.getShareMessage()));
        AnalyticsTrackerUtil.trackEvent(shareable.getTrackerEvent());
    }
}
