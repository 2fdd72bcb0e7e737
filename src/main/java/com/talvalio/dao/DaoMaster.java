/*
 * Entry point to the local greenDAO database at schema version 1: it creates or drops the
 * BEAUTY_PUSH and MY_POST tables, registers both DAOs and opens sessions sharing their
 * configuration.
 */
package com.talvalio.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * greenDAO 主入口：建表、删表，并创建 DaoSession。
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it makes SQLiteOpenHelper
     * call onUpgrade on an existing database.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        BeautyPushDao.createTable(db, ifNotExists);
        MyPostDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        BeautyPushDao.dropTable(db, ifExists);
        MyPostDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a new database file, so the tables are created without IF NOT EXISTS.
            createAllTables(db, false);
        }
    }

    /** 开发用：升级时删除全部表后重建 */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards every local BEAUTY_PUSH and MY_POST row before the
            // tables are rebuilt.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // A new DAO has to be registered here and added to createAllTables and dropAllTables for
        // its table to exist and be usable.
        registerDaoClass(BeautyPushDao.class);
        registerDaoClass(MyPostDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
