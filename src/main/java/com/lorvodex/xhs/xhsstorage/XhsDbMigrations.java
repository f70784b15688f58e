/*
 * Room migration whose subclass lists SQL statements in migrate(). migrate(database) runs them in
 * order. On SQLException it logs the version range and notifies
 * XhsDatabaseHolder.migrationListener instead of rethrowing.
 */
package com.lorvodex.xhs.xhsstorage;

import android.database.SQLException;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

public abstract class XhsDbMigrations extends Migration {

    private static final String TAG = XhsDbMigrations.class.getName();

    public XhsDbMigrations(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    @TryCatchReviewed
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        if (PatchProxy.proxyVoid1Para(database, this, XhsDbMigrations.class, 38466)) {
            return;
        }

        try {
            // A failing statement ends the loop, so later statements are skipped, and the caught
            // exception is not rethrown to Room.
            for (String s : migrate()) {
                database.execSQL(s);
            }
        } catch (SQLException e) {
            // With versions 3 and 4 the message reads: database migrate from version 3 to version
            // 4 failed.
            XHSLog.errorAppLogWithThrowable(TAG, String.format("database migrate from version %s to version %s failed", startVersion, endVersion), e);
            IDbListener migrationListener = XhsDatabaseHolder.migrationListener;
            if (migrationListener != null) {
                migrationListener.onError(e);
            }
        }

    }

    // 输出数据库操作sql
    public abstract String[] migrate();
}
