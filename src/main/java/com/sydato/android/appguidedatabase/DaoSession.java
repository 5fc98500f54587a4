/*
 * Gives each session its own GuidePhotoDao, built from a copy of the master's config with the
 * identity scope this session asks for. Because of the copy, entities cached by one session are
 * not shared with another.
 */
package com.sydato.android.appguidedatabase;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig guidePhotoDaoConfig;

    private final GuidePhotoDao guidePhotoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the master's shared config. The map must
        // have a GuidePhotoDao entry, which DaoMaster registers.
        guidePhotoDaoConfig = daoConfigMap.get(GuidePhotoDao.class).clone();
        guidePhotoDaoConfig.initIdentityScope(type);

        guidePhotoDao = new GuidePhotoDao(guidePhotoDaoConfig, this);

        registerDao(GuidePhoto.class, guidePhotoDao);
    }

    public GuidePhotoDao getGuidePhotoDao() {
        return guidePhotoDao;
    }

}
