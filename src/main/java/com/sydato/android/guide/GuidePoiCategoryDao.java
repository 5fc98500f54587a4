/*
 * Maps GuidePoiCategory objects, an id and a name, to rows of guidebook_poicategory for greenDAO.
 * bindValues writes them as parameters 1 and 2. readKey and both readEntity methods read the same
 * two columns starting at offset, and updateKeyAfterInsert stores the new row id in the entity.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table guidebook_poicategory.
 */
public class GuidePoiCategoryDao extends AbstractDao<GuidePoiCategory, Long> {

    public static final String TABLENAME = "guidebook_poicategory";

    /**
     * Properties of entity GuidePoiCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
    };

    public GuidePoiCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuidePoiCategory entity) {
        // Resets both parameters to NULL, so a null name is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id at offset gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuidePoiCategory readEntity(Cursor cursor, int offset) {
        // Column offset is the id and offset + 1 the name; NULL becomes null.
        GuidePoiCategory entity = new GuidePoiCategory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuidePoiCategory entity, int offset) {
        // Refills an existing instance through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(GuidePoiCategory entity, long rowId) {
        // Stores the insert's row id as the entity's id and returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuidePoiCategory entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base DAO refresh existing instances.
        return true;
    }

}
