/*
 * Reads a guide's home menu items through the guide database session, sorted by Rank. It holds an
 * app session and a guide id besides, but getMenuItems uses only the guide session.
 */
package com.sydato.android.persistence;

import com.sydato.android.DaoSession;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuideMenuItemDao;

import java.util.List;

/**
 * A guide's home menu items.
 */
public class MenuItemsPersistence {

    private final DaoSession appSession;
    private final com.sydato.android.guide.DaoSession guideSession;
    private final Long guideId;

    public MenuItemsPersistence(DaoSession appSession, com.sydato.android.guide.DaoSession guideSession, Long guideId) {
        this.appSession = appSession;
        this.guideSession = guideSession;
        this.guideId = guideId;
    }

    /**
     * In the order the guide gives them.
     */
    public List<GuideMenuItem> getMenuItems() {
        // Lowest Rank comes first; the query sets no order among equal ranks.
        return guideSession.getGuideMenuItemDao().queryBuilder().orderAsc(GuideMenuItemDao.Properties.Rank).list();
    }
}
