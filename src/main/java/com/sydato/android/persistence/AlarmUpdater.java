package com.sydato.android.persistence;

import android.content.Context;

/**
 * The session alarms the user set in one guide, kept in the "alarms" preferences under the guide's
 * id.
 */
public class AlarmUpdater {

    private final Context context;
    private final int guideId;

    public AlarmUpdater(Context context, int guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    public void cancelAll() {
        context.getSharedPreferences("alarms_" + guideId, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
