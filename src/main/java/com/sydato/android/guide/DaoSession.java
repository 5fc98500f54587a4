/*
 * Holds one DAO per guide table over one database. Each DAO runs on its own copy of the master's
 * config, so each session has its own identity cache. The session also maps each entity class to
 * its DAO.
 */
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
    private final DaoConfig guideLocationDaoConfig;
    private final DaoConfig guideRegionDaoConfig;
    private final DaoConfig guideMapDaoConfig;
    private final DaoConfig guidePoiCategoryDaoConfig;
    private final DaoConfig guidePoiLocationDaoConfig;
    private final DaoConfig guideEventLocationDaoConfig;

    private final GuideEventDao guideEventDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuideLocationDao guideLocationDao;
    private final GuideRegionDao guideRegionDao;
    private final GuideMapDao guideMapDao;
    private final GuidePoiCategoryDao guidePoiCategoryDao;
    private final GuidePoiLocationDao guidePoiLocationDao;
    private final GuideEventLocationDao guideEventLocationDao;
    private final DaoConfig guideTrackDaoConfig;
    private final GuideTrackDao guideTrackDao;

    /**
     * The configs come from DaoMaster's daoConfigMap. A class missing from that map makes get
     * return null, and the clone call then throws.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the master's shared config untouched, and initIdentityScope then gives
        // this copy a cache of the chosen type. With None there is no cache, so each load builds a
        // new object.
        guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).clone();
        guideEventDaoConfig.initIdentityScope(type);

        guideMenuItemDaoConfig = daoConfigMap.get(GuideMenuItemDao.class).clone();
        guideMenuItemDaoConfig.initIdentityScope(type);

        guideLocationDaoConfig = daoConfigMap.get(GuideLocationDao.class).clone();
        guideLocationDaoConfig.initIdentityScope(type);

        guideRegionDaoConfig = daoConfigMap.get(GuideRegionDao.class).clone();
        guideRegionDaoConfig.initIdentityScope(type);

        guideMapDaoConfig = daoConfigMap.get(GuideMapDao.class).clone();
        guideMapDaoConfig.initIdentityScope(type);

        guidePoiCategoryDaoConfig = daoConfigMap.get(GuidePoiCategoryDao.class).clone();
        guidePoiCategoryDaoConfig.initIdentityScope(type);

        guidePoiLocationDaoConfig = daoConfigMap.get(GuidePoiLocationDao.class).clone();
        guidePoiLocationDaoConfig.initIdentityScope(type);

        guideEventLocationDaoConfig = daoConfigMap.get(GuideEventLocationDao.class).clone();
        guideEventLocationDaoConfig.initIdentityScope(type);
        // The track config is cloned and given its scope in the same way as the ones above.
        guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).clone();
        guideTrackDaoConfig.initIdentityScope(type);

        // Each DAO gets this session, so the entities it attaches can reach the session's database
        // through it.
        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        guideMenuItemDao = new GuideMenuItemDao(guideMenuItemDaoConfig, this);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);

        guideLocationDao = new GuideLocationDao(guideLocationDaoConfig, this);
        guideRegionDao = new GuideRegionDao(guideRegionDaoConfig, this);
        guideMapDao = new GuideMapDao(guideMapDaoConfig, this);
        guidePoiCategoryDao = new GuidePoiCategoryDao(guidePoiCategoryDaoConfig, this);
        guidePoiLocationDao = new GuidePoiLocationDao(guidePoiLocationDaoConfig, this);
        guideEventLocationDao = new GuideEventLocationDao(guideEventLocationDaoConfig, this);

        // Each registerDao call maps an entity class to its DAO. The session's methods that take
        // an entity, such as insert or delete, find the DAO through this map.
        registerDao(GuideEvent.class, guideEventDao);
        registerDao(GuideMenuItem.class, guideMenuItemDao);
        registerDao(GuideLocation.class, guideLocationDao);
        registerDao(GuideRegion.class, guideRegionDao);
        registerDao(GuideMap.class, guideMapDao);
        registerDao(GuidePoiCategory.class, guidePoiCategoryDao);
        registerDao(GuidePoiLocation.class, guidePoiLocationDao);
        registerDao(GuideEventLocation.class, guideEventLocationDao);
        registerDao(GuideTrack.class, guideTrackDao);
    }

    /**
     * Each getter returns the DAO built in the constructor, the same instance for the whole life
     * of the session.
     */
    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    public GuideMenuItemDao getGuideMenuItemDao() {
        return guideMenuItemDao;
    }

    public GuideLocationDao getGuideLocationDao() {
        return guideLocationDao;
    }

    public GuideRegionDao getGuideRegionDao() {
        return guideRegionDao;
    }

    public GuideMapDao getGuideMapDao() {
        return guideMapDao;
    }

    public GuidePoiCategoryDao getGuidePoiCategoryDao() {
        return guidePoiCategoryDao;
    }

    public GuidePoiLocationDao getGuidePoiLocationDao() {
        return guidePoiLocationDao;
    }

    public GuideEventLocationDao getGuideEventLocationDao() {
        return guideEventLocationDao;
    }

    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }
}
