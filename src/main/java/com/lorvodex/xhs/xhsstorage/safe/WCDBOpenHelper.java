package com.lorvodex.xhs.xhsstorage.safe;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Open helper that WCDBOpenHelperFactory builds. The file is opened by the framework SQLite helper;
 * Room and its callbacks get each connection as a WCDBDatabase. The framework SQLite has no cipher,
 * so password and cipherSpec are not applied (see the WCDB stand-in in stubs/).
 */
public class WCDBOpenHelper implements SupportSQLiteOpenHelper {
    private final SupportSQLiteOpenHelper delegate;
    private WCDBDatabase database;
    private boolean autoCloseEnabled;

    public WCDBOpenHelper(Context context, String name, byte[] password, SQLiteCipherSpec cipherSpec, final Callback callback) {
        delegate = new FrameworkSQLiteOpenHelperFactory().create(Configuration.builder(context).name(name)
                .callback(new Callback(callback.version) {
                    @Override
                    public void onConfigure(SupportSQLiteDatabase db) {
                        callback.onConfigure(wrap(db));
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        callback.onCreate(wrap(db));
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        callback.onUpgrade(wrap(db), oldVersion, newVersion);
                    }

                    @Override
                    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        callback.onDowngrade(wrap(db), oldVersion, newVersion);
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        callback.onOpen(wrap(db));
                    }

                    @Override
                    public void onCorruption(SupportSQLiteDatabase db) {
                        callback.onCorruption(wrap(db));
                    }
                }).build());
    }

    // One WCDBDatabase per framework connection, so callbacks and callers see the same object.
    private synchronized WCDBDatabase wrap(SupportSQLiteDatabase db) {
        if (database == null || database.getSQLiteDatabase().delegate != db) {
            database = new WCDBDatabase(new SQLiteDatabase(db));
        }
        return database;
    }

    // Kept only: Room closes idle connections itself when its auto-close timeout is set.
    public void setAutoCloseEnabled(boolean enabled) {
        autoCloseEnabled = enabled;
    }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return wrap(delegate.getWritableDatabase());
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return wrap(delegate.getReadableDatabase());
    }

    @Override
    public void close() {
        delegate.close();
    }
}
