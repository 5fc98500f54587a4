/*
 * Maps GuideMenuItem objects to rows of guidebook_menuitem for greenDAO, keyed by a Long id.
 * bindValues writes the five fields as statement parameters 1 to 5. readKey and both readEntity
 * methods read the same columns starting at the given cursor offset, and updateKeyAfterInsert
 * copies the new row id into the entity. No session is kept, since the entity has no relation to
 * load.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table guidebook_menuitem.
 */
public class GuideMenuItemDao extends AbstractDao<GuideMenuItem, Long> {

    public static final String TABLENAME = "guidebook_menuitem";

    /**
     * Properties of entity GuideMenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are shared by bindValues, as parameters 1 to 5, and readEntity, as
         * offset + ordinal; reordering one means reordering all three.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Purpose = new Property(2, String.class, "purpose", false, "purpose");
        public final static Property Url = new Property(3, String.class, "url", false, "url");
        public final static Property Rank = new Property(4, Integer.class, "rank", false, "rank");
    };

    public GuideMenuItemDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base DAO.
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideMenuItem entity) {
        // Clearing resets every parameter to NULL, so fields left unbound below are stored as
        // NULL, not as an earlier entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(3, purpose);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            // rank is bound as a long; an Integer widens without loss.
            stmt.bindLong(5, rank);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id at offset gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMenuItem readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL column as a null field; without them, what a cursor getter
        // returns for NULL is left to the cursor implementation.
        GuideMenuItem entity = new GuideMenuItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // purpose
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // rank
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMenuItem entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPurpose(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideMenuItem entity, long rowId) {
        // The entity's id becomes the row id returned by the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMenuItem entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base DAO refill existing instances through the setter-based readEntity.
        return true;
    }

}
