/*
 * Maps MyPost objects to the MY_POST SQLite table for greenDAO: property ordinal n is bound at
 * statement index n + 1 and read at cursor offset + n, and the new row id is written back to the
 * entity after an insert.
 */
package com.talvalio.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talvalio.entity.MyPost;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 表 MY_POST：我的帖子收到新评论的未读记录。
 */
public class MyPostDao extends AbstractDao<MyPost, Long> {

    public static final String TABLENAME = "MY_POST";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Post_id = new Property(1, Long.class, "post_id", false, "POST_ID");
        public final static Property Is_read = new Property(2, int.class, "is_read", false, "IS_READ");
    }

    public MyPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // POST_ID may be NULL while IS_READ is NOT NULL, matching the boxed Long and the primitive
        // int fields.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MY_POST\" (\"_id\" INTEGER PRIMARY KEY ,"
                + "\"POST_ID\" INTEGER,\"IS_READ\" INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_POST\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyPost entity) {
        // Bindings are cleared first so a null id or post_id goes in as NULL instead of a value
        // left from the statement's previous use.
        stmt.clearBindings();
        // Leaving _id unbound lets SQLite assign the rowid on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getPost_id() != null) {
            stmt.bindLong(2, entity.getPost_id());
        }
        stmt.bindLong(3, entity.getIs_read());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected MyPost readEntity(Cursor cursor, int offset) {
        MyPost entity = new MyPost();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MyPost entity, int offset) {
        entity.setId(readKey(cursor, offset));
        // post_id comes back null when the column is NULL; is_read, being NOT NULL, is read
        // directly.
        entity.setPost_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIs_read(cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(MyPost entity, long rowId) {
        // The generated rowid becomes the entity's id, so later updates and deletes find the same
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MyPost entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
