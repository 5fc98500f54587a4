/*
 * Converts GuideTrack objects to and from rows of guidebook_scheduletrack for greenDAO's
 * AbstractDao, following the same pattern as the region DAO but with three columns. bindValues
 * writes id, name and colour to slots 1 to 3. readKey and both readEntity methods read them at
 * offset, offset + 1 and offset + 2, and the Properties ordinals fix that shared order.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table guidebook_scheduletrack.
 */
public class GuideTrackDao extends AbstractDao<GuideTrack, Long> {

    public static final String TABLENAME = "guidebook_scheduletrack";

    /**
     * Properties of entity GuideTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Color = new Property(2, String.class, "color", false, "color");
    };

    /**
     * Builds the DAO without a DaoSession.
     */
    public GuideTrackDao(DaoConfig config) {
        super(config);
    }

    public GuideTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideTrack entity) {
        // Cleared so that a null name or colour, which is skipped below, is stored as NULL rather
        // than as a stale binding.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unset id is inserted as NULL, and updateKeyAfterInsert records the id that the insert
        // returns.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTrack readEntity(Cursor cursor, int offset) {
        // NULL text columns are checked first, so they come back as null fields.
        GuideTrack entity = new GuideTrack(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // color
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTrack entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideTrack entity, long rowId) {
        // The row id from the insert becomes the entity's id and its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTrack entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
