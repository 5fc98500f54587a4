/*
 * Maps GuideMap objects to rows of guidebook_map for greenDAO, keyed by a Long id, with name, rank
 * and image as the other three columns. bindValues writes them as parameters 1 to 4, and the
 * readEntity methods read offsets 0 to 3 in that order. No session is kept and attachEntity is not
 * overridden, because GuideMap holds no relation.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table guidebook_map.
 */
public class GuideMapDao extends AbstractDao<GuideMap, Long> {

    public static final String TABLENAME = "guidebook_map";

    /**
     * Properties of entity GuideMap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        /**
         * rank is an Integer bound with bindLong and read back with getInt.
         */
        public final static Property Rank = new Property(2, Integer.class, "rank", false, "rank");
        public final static Property Image = new Property(3, String.class, "image", false, "image");
    };

    public GuideMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideMap entity) {
        // Resets all parameters to NULL before binding, so a null field stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(3, rank);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id column at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMap readEntity(Cursor cursor, int offset) {
        // Arguments go in constructor order id, name, rank, image; NULL columns become null.
        GuideMap entity = new GuideMap(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMap entity, int offset) {
        // Refills an existing instance through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideMap entity, long rowId) {
        // Writes the insert's row id into the entity. GuideMap.equals and hashCode use that id, so
        // after the insert the object compares equal to others loaded for the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMap entity) {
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
