/*
 * Maps BeautyPush objects to the BEAUTY_PUSH SQLite table for greenDAO: static methods create and
 * drop the table, bindValues writes an entity into an insert or update statement, and the
 * readEntity methods rebuild one from a cursor row. Column positions must agree everywhere, so
 * property ordinal n is bound at statement index n + 1 and read at cursor offset + n; with offset
 * 0, TITLE is ordinal 1, bind index 2 and cursor column 1. After an insert the new row id is
 * written back through updateKeyAfterInsert.
 */
package com.talvalio.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talvalio.entity.BeautyPush;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 表 BEAUTY_PUSH：本地保存的丽人推送。
 */
public class BeautyPushDao extends AbstractDao<BeautyPush, Long> {

    public static final String TABLENAME = "BEAUTY_PUSH";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Create_time = new Property(3, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Is_read = new Property(4, int.class, "is_read", false, "IS_READ");
        public final static Property Message_id = new Property(5, long.class, "message_id", false, "MESSAGE_ID");
    }

    public BeautyPushDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so a row inserted without an id gets one
        // assigned; IS_READ and MESSAGE_ID are NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"BEAUTY_PUSH\" (\"_id\" INTEGER PRIMARY KEY ,"
                + "\"TITLE\" TEXT,\"CONTENT\" TEXT,\"CREATE_TIME\" TEXT,\"IS_READ\" INTEGER NOT NULL ,\"MESSAGE_ID\" INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BEAUTY_PUSH\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BeautyPush entity) {
        // Clearing first means a field that is null now goes in as NULL instead of the value from
        // the statement's previous use.
        stmt.clearBindings();
        // A null id is left unbound so SQLite picks the rowid on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        bindString(stmt, 2, entity.getTitle());
        bindString(stmt, 3, entity.getContent());
        bindString(stmt, 4, entity.getCreate_time());
        stmt.bindLong(5, entity.getIs_read());
        stmt.bindLong(6, entity.getMessage_id());
    }

    /**
     * Skips null strings, relying on clearBindings to leave that slot NULL.
     */
    static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected BeautyPush readEntity(Cursor cursor, int offset) {
        BeautyPush entity = new BeautyPush();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, BeautyPush entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreate_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // IS_READ and MESSAGE_ID are NOT NULL, so they are read without an isNull check.
        entity.setIs_read(cursor.getInt(offset + 4));
        entity.setMessage_id(cursor.getLong(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(BeautyPush entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(BeautyPush entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
