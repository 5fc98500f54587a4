/*
 * Application startup. After the superclass has set up tracking, this publishes the instance and
 * its resources through static fields and sets up push messaging. It then initialises the
 * database, guide, store-cache, schedule and time-zone singletons, restores persisted connection
 * and card requests, and runs the sync database migration. Finally it installs the analytics
 * tracker and sets the device id property.
 */
package com.sydato.android.app;

import android.content.res.Resources;

import com.sydato.android.controller.Push;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.controller.analytics.MixPanelTracker;
import com.sydato.android.network.CardRequestRestorer;
import com.sydato.android.network.ConnectionRequestRestorer;
import com.sydato.android.persistence.FastDateTimeZoneProvider;
import com.sydato.android.persistence.GuidebookDBAdapter;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.StoreCache;
import com.sydato.android.persistence.migration.Utils;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ScheduleUtil;

public class GuidebookApplication extends TrackableApplication {

    /**
     * Both static fields are assigned in onCreate and stay null until it runs.
     */
    public static Resources RESOURCES;
    public static GuidebookApplication INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();

        INSTANCE = this;

        RESOURCES = getResources();

        // The Play Services check runs before the push client is obtained and subscribed.
        Push.checkForPlayServices(getApplicationContext());
        Push push = Push.get(this);
        push.initialize(this);
        push.subscribeToUserAndAppChannel(this);

        GuidebookDatabase.initialize(this);
        GuidebookDBAdapter.initialize(this);
        GuideSet.initialize(this);
        StoreCache.initialize(this);
        ScheduleUtil.initialize(this);
        FastDateTimeZoneProvider.initialize();

        // Restore persisted connection requests
        ConnectionRequestRestorer.restoreRequests(this);
        CardRequestRestorer.restoreRequests(this);

        // sync database migration
        Utils.migrateToSyncDb(this);

        // setup analytics
        AnalyticsTrackerFactory.getInstance().setTracker(new MixPanelTracker(this));
        // The device id property is set only after the tracker has been installed.
        AnalyticsTrackerUtil.setDeviceIdProperty(this);

    }

}
