package com.sydato.android.guide;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session over a guide's guide.db.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig guideEventDaoConfig;
    private final DaoConfig guideMenuItemDaoConfig;
    private final DaoConfig guideTrackDaoConfig;

    private final GuideEventDao guideEventDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuideTrackDao guideTrackDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).clone();
        guideEventDaoConfig.initIdentityScope(type);

        guideMenuItemDaoConfig = daoConfigMap.get(GuideMenuItemDao.class).clone();
        guideMenuItemDaoConfig.initIdentityScope(type);

        guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).clone();
        guideTrackDaoConfig.initIdentityScope(type);

        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        guideMenuItemDao = new GuideMenuItemDao(guideMenuItemDaoConfig, this);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);

        registerDao(GuideEvent.class, guideEventDao);
        registerDao(GuideMenuItem.class, guideMenuItemDao);
        registerDao(GuideTrack.class, guideTrackDao);
    }

    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    public GuideMenuItemDao getGuideMenuItemDao() {
        return guideMenuItemDao;
    }

    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }

}
