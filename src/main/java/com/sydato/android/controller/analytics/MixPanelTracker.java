/*
 * Adapts AnalyticsTracker to the Mixpanel client for the token in R.string.mixpanel_token. Events
 * are tracked by name with their property map, and single properties become super properties that
 * Mixpanel adds to every later event.
 */
package com.sydato.android.controller.analytics;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.sydato.android.appcore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events to Mixpanel, whose endpoints the manifest sets.
 */
public class MixPanelTracker implements AnalyticsTracker {

    private final MixpanelAPI mixpanel;

    public MixPanelTracker(Context context) {
        mixpanel = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token));
    }

    @Override
    public void track(TrackerEvent event) {
        mixpanel.trackMap(event.getEventName(), event.getProperties());
    }

    @Override
    public void setProperty(String name, Object value) {
        // Each call registers one property. Earlier super properties stay, and a repeated name
        // replaces its value.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(name, value);
        mixpanel.registerSuperPropertiesMap(properties);
    }
}
