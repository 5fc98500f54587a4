package com.sydato.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.appguidedatabase.DaoMaster;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.appguidedatabase.GuidePhotoDao;
import com.sydato.android.util.Guide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.query.LazyList;

/**
 * The last photo list the server gave for each album of a guide, kept in the guide's
 * app_guide.db so the pager and a new grid show them without asking again.
 */
public class AlbumPersistence {

    /**
     * One open database per guide file, shared by every instance: lazy lists keep cursors on it.
     */
    private static final Map<String, DaoMaster> masters = new HashMap<String, DaoMaster>();

    private final GuidePhotoDao dao;

    public AlbumPersistence(Guide guide, Context context) {
        dao = getMaster(guide.getAppDatabasePath()).newSession(IdentityScopeType.None).getGuidePhotoDao();
    }

    private static synchronized DaoMaster getMaster(String path) {
        DaoMaster master = masters.get(path);
        if (master == null || !master.getDatabase().isOpen()) {
            master = new DaoMaster(SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY));
            masters.put(path, master);
        }
        return master;
    }

    /**
     * Replaces the album's photos with the given ones.
     */
    public void setPhotos(final List<GuidePhoto> photos, final long albumId) {
        SQLiteDatabase db = dao.getDatabase();
        db.beginTransaction();
        try {
            dao.queryBuilder().where(GuidePhotoDao.Properties.AlbumId.eq(albumId)).buildDelete()
               .executeDeleteWithoutDetachingEntities();
            for (GuidePhoto photo : photos) {
                photo.setAlbumId(albumId);
            }
            dao.insertOrReplaceInTx(photos);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Newest first, the order the server gives: the first photo is the one uploaded last.
     */
    public LazyList<GuidePhoto> getPhotos(long albumId) {
        return dao.queryBuilder().where(GuidePhotoDao.Properties.AlbumId.eq(albumId))
                  .orderDesc(GuidePhotoDao.Properties.Id).listLazy();
    }
}
