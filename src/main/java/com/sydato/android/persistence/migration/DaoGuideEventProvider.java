/*
 * Returns guide events by id, reading them from the database file that the given guide provider
 * points to. The product identifier of the last guide served decides whether the cached dao can be
 * used again. When it changes, a new GuideDatabase is opened on that guide's path and its
 * session's dao replaces the old one.
 */
package com.sydato.android.persistence.migration;

import android.content.Context;

import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.persistence.GuideDatabase;

/**
 * Loads guide events through a dao that is reused for as long as consecutive lookups target the same guide.
 */
public class DaoGuideEventProvider implements GuideEventProvider {
    private GuideEventDao guideEventDao = null;
    private String lastProductId = null;
    private final Context context;

    public DaoGuideEventProvider(Context context) {
        // Only the application context is kept, so this long-lived cache holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public GuideEvent getGuideEvent(GuideProvider guideProvider, long eventId) {
        // lastProductId starts null, so the first call always takes this branch.
        if (!guideProvider.getProductIdentifier().equals(lastProductId)) {
            GuideDatabase guideDatabase = new GuideDatabase(guideProvider.getDatabasePath(), context);
            guideEventDao = guideDatabase.getSession().getGuideEventDao();
            lastProductId = guideProvider.getProductIdentifier();
        }

        return guideEventDao.load(eventId);
    }
}
