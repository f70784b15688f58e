/*
 * Opens and caches Room databases, one per database class. openDatabase builds a database from an
 * XhsDatabaseConfig only when none is cached for that class or the cached one is closed. It stores
 * the result under config.databaseClass(), and getDatabase looks it up by that class. Callers
 * therefore open first and fetch later; getDatabase returns null for a class that was never
 * opened.
 */
package com.lorvodex.xhs.xhsstorage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.extension.fts.MMFtsTokenizer;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.xhsstorage.safe.WCDBDatabase;
import com.lorvodex.xhs.xhsstorage.safe.WCDBOpenHelperFactory;

import java.util.concurrent.ConcurrentHashMap;

public class XhsDatabaseHolder {
    /**
     * Keyed by database class; a ConcurrentHashMap lets getDatabase read without taking the class
     * lock that openDatabase holds.
     */
    public static final ConcurrentHashMap<Class, Object> databases = new ConcurrentHashMap<>();

    /**
     * Read by XhsDbMigrations when a migration statement fails; null means failures are only
     * logged.
     */
    public static IDbListener migrationListener = null;

    public static synchronized <T extends XhsDatabase> void openDatabase(@NonNull Context context, @NonNull XhsDatabaseConfig config) {
        if (PatchProxy.proxyVoid2Para(context, config, null, XhsDatabaseHolder.class, 38448)) {
            return;
        }
        // 避免重复打开
        XhsDatabase database = getDatabase((Class<T>) config.databaseClass());
        // A closed cached instance is rebuilt and replaces the map entry.
        if (database == null || !database.isOpen()) {
            RoomDatabase.Builder<?> builder = Room.<T>databaseBuilder(context, (Class<T>) config.databaseClass(), config.configDatabaseName());

            // Opening a file whose schema version is above the declared one wipes it rather than
            // throwing.
            builder.fallbackToDestructiveMigrationOnDowngrade();
            if (config.allowedMainThread()) {
                builder.allowMainThreadQueries();
            }
            if (config.passphrase() != null) {
                SQLiteCipherSpec cipherSpec = new SQLiteCipherSpec().b(1024).a(64000);
                builder.openHelperFactory(new WCDBOpenHelperFactory()
                        .setPassword(config.passphrase())
                        .setCipherSpec(cipherSpec)
                        .setWriteAheadLoggingEnabled(config.setWALEnabled()));
            }
            if (config.migrations() != null) {
                builder.addMigrations(config.migrations());
            }
            // 通过开启extension，支持数据库FTS相关功能
            if (config.useFtsExtension()) {
                builder.addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        if (PatchProxy.proxyVoid1Para(db, this, getClass(), 38436)) {
                            return;
                        }

                        // The extra step runs only when the opened database is a WCDBDatabase;
                        // other databases open with nothing added.
                        if (db instanceof WCDBDatabase) {
                            WCDBDatabase wcdb = (WCDBDatabase) db;
                            wcdb.getSQLiteDatabase().e(MMFtsTokenizer.a);
                        }
                    }
                });
            }
            // Journal mode follows the same WAL flag: true gives WRITE_AHEAD_LOGGING, false gives
            // TRUNCATE.
            builder.setJournalMode(config.setWALEnabled() ? RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING : RoomDatabase.JournalMode.TRUNCATE);

            XhsDatabase xhsDatabase = (XhsDatabase) builder.build();
            databases.put(config.databaseClass(), xhsDatabase);
        }
    }

    public static <T extends XhsDatabase> T getDatabase(@NonNull Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy1Para(clazz, null, XhsDatabaseHolder.class, 38447);
        if (result.isSupported) {
            return (T) result.result;
        }
        return (T) databases.get(clazz);
    }

}
