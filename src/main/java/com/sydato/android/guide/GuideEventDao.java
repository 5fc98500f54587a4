/*
 * Maps GuideEvent objects to rows of guidebook_event for greenDAO's AbstractDao, keyed by a Long
 * id. The base DAO calls bindValues to fill insert and update statements. It calls readKey and the
 * two readEntity methods to turn cursor rows back into objects, and updateKeyAfterInsert to write
 * the new row id into the entity. All of these share one column layout: Properties ordinal n is
 * cursor column offset + n and statement parameter n + 1. Entities attached by a DAO built with a
 * session are handed that session in attachEntity.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table guidebook_event.
 */
public class GuideEventDao extends AbstractDao<GuideEvent, Long> {

    public static final String TABLENAME = "guidebook_event";

    /**
     * Properties of entity GuideEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 must keep the same order as the parameter indexes in bindValues and the
         * cursor positions in readEntity; the last argument is the column name used in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guideId");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "startTime");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "endTime");
        public final static Property Rank = new Property(6, Integer.class, "rank", false, "rank");
        /**
         * The four Boolean properties are stored as integers: written as 1 or 0, and read back as
         * true for any nonzero value.
         */
        public final static Property AllDay = new Property(7, Boolean.class, "allDay", false, "allDay");
        public final static Property AddToSchedule = new Property(8, Boolean.class, "addToSchedule", false, "addToSchedule");
        public final static Property RequireLogin = new Property(9, Boolean.class, "requireLogin", false, "requireLogin");
        public final static Property MaxCapacity = new Property(10, Integer.class, "maxCapacity", false, "maxCapacity");
        public final static Property RegisteredAttendees = new Property(11, Integer.class, "registeredAttendees", false, "registeredAttendees");
        public final static Property Waitlist = new Property(12, Boolean.class, "waitlist", false, "waitlist");
    };

    public GuideEventDao(DaoConfig config) {
        super(config);
    }

    /**
     * Stays null when the one-argument constructor is used, so entities attached by such a DAO are
     * handed a null session.
     */
    private DaoSession daoSession;

    public GuideEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideEvent entity) {
        // Clearing first resets every parameter to NULL, so a null field below writes NULL instead
        // of a value still bound from an earlier entity.
        stmt.clearBindings();

        // Parameter indexes are one-based: property ordinal 0 goes to parameter 1, ordinal 12 to
        // parameter 13.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(7, rank);
        }
        // allDay and addToSchedule are unboxed and bound directly, true as 1 and false as 0.
        stmt.bindLong(8, entity.getAllDay() ? 1l : 0l);
        stmt.bindLong(9, entity.getAddToSchedule() ? 1l : 0l);

        Boolean requireLogin = entity.getRequireLogin();
        if (requireLogin != null) {
            stmt.bindLong(10, requireLogin ? 1l : 0l);
        }

        Integer maxCapacity = entity.getMaxCapacity();
        if (maxCapacity != null) {
            stmt.bindLong(11, maxCapacity);
        }

        Integer registeredAttendees = entity.getRegisteredAttendees();
        if (registeredAttendees != null) {
            stmt.bindLong(12, registeredAttendees);
        }

        Boolean waitlist = entity.getWaitlist();
        if (waitlist != null) {
            stmt.bindLong(13, waitlist ? 1l : 0l);
        }
    }

    @Override
    protected void attachEntity(GuideEvent entity) {
        // The base attach step runs first, then the entity gets the session this DAO holds.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code reads
        // rows where they follow other columns; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideEvent readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match column order 0 to
        // 12. Each NULL column becomes null, and flag columns are read as getShort(...) != 0, so a
        // stored 2 gives true, 0 gives false and NULL gives null.
        GuideEvent entity = new GuideEvent(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0,
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0,
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0,
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideEvent entity, int offset) {
        // Refills an existing instance from the same columns through its setters, instead of
        // building a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRank(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAllDay(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setAddToSchedule(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setRequireLogin(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setMaxCapacity(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setRegisteredAttendees(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setWaitlist(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(GuideEvent entity, long rowId) {
        // Copies the row id returned by the insert into the entity and returns it as the key, so
        // an entity inserted without an id holds one afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideEvent entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO refill existing entities through the setter-based
        // readEntity.
        return true;
    }

}
