/*
 * Sets up the chat database schema and hands out sessions. The static helpers create or drop both
 * tables through each DAO's own SQL, and DevOpenHelper runs the create step when Android first
 * makes the database file. A DaoMaster built over an open database registers both DAO classes, so
 * every newSession call receives their configs. Construct the master on an opened database, then
 * take sessions from it.
 */
package com.mirovo.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version, and reported in the create log line.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
//        生成sql语句
        FriendListDbBeanDao.createTable(db, ifNotExists);
        FriendMessageDbBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
//        删除表
        FriendListDbBeanDao.dropTable(db, ifExists);
        FriendMessageDbBeanDao.dropTable(db, ifExists);
    }
    
    /** Open helper that creates all tables when the database is created. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is fine here because onCreate only runs on a database with no tables yet, so a
            // plain CREATE TABLE cannot collide.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
//添加实体对象
        super(db, SCHEMA_VERSION);
        registerDaoClass(FriendListDbBeanDao.class);//注册面db对应的一个实例类
        registerDaoClass(FriendMessageDbBeanDao.class);//注册面db对应的一个实例类
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
