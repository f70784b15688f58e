package com.tencent.wcdb.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tencent.wcdb.extension.SQLiteExtension;

/**
 * Stand-in for WCDB's SQLiteDatabase: no registry serves a WCDB with the extension API (the served
 * wcdb-android 1.0.8 lacks it and needs its native library). One connection opened by the framework
 * SQLite (androidx.sqlite's FrameworkSQLiteOpenHelperFactory, see xhsstorage's WCDBOpenHelper), with
 * only the members xhsstorage calls; e is addExtension under its minified name. No cipher.
 */
public class SQLiteDatabase {
    public final SupportSQLiteDatabase delegate;

    public SQLiteDatabase(SupportSQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(delegate.compileStatement(sql));
    }

    public void e(SQLiteExtension extension) {
        extension.initialize(this);
    }
}
