/*
 * Maps GuidePhoto to the four-column GUIDE_PHOTO table for greenDAO. createTable makes the table,
 * bindValues writes an entity into a statement, readEntity builds an entity from a cursor or fills
 * one in place, and updateKeyAfterInsert copies the new row id back. The Properties indexes 0 to
 * 3, the statement positions 1 to 4 and the cursor offsets +0 to +3 must keep the same column
 * order, or fields land in the wrong columns.
 */
package com.sydato.android.appguidedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GUIDE_PHOTO.
 */
public class GuidePhotoDao extends AbstractDao<GuidePhoto, Long> {

    public static final String TABLENAME = "GUIDE_PHOTO";

    /**
     * Properties of entity GuidePhoto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id is stored in _id, the column name Android cursor adapters expect for row ids.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Caption = new Property(2, String.class, "caption", false, "CAPTION");
        public final static Property AlbumId = new Property(3, Long.class, "albumId", false, "ALBUM_ID");
    };

    public GuidePhotoDao(DaoConfig config) {
        super(config);
    }

    public GuidePhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'GUIDE_PHOTO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URL' TEXT," + // 1: url
                "'CAPTION' TEXT," + // 2: caption
                "'ALBUM_ID' INTEGER);"); // 3: albumId
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuidePhoto entity) {
        // Null fields are skipped rather than bound, so clearing first makes them bind as NULL
        // instead of keeping the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(3, caption);
        }

        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(4, albumId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start at any point in a wider cursor; the key is
        // the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuidePhoto readEntity(Cursor cursor, int offset) {
        GuidePhoto entity = new GuidePhoto(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // caption
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // albumId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuidePhoto entity, int offset) {
        // Fills an existing entity in place and sets every field, including nulls, so no stale
        // value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCaption(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbumId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(GuidePhoto entity, long rowId) {
        // The SQLite row id becomes the entity's id, so a later update or delete finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuidePhoto entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Updates are allowed because the entity exposes setters for every column.
        return true;
    }

}
