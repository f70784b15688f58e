/*
 * Room database base class that runs init and both query overloads through the parent. It rethrows
 * com.tencent.wcdb.database.SQLiteException as the unqualified SQLiteException, so callers deal
 * with one exception type instead of the engine's own. Otherwise, subclasses keep Room's
 * behaviour.
 */
package com.lorvodex.xhs.xhsstorage;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

public abstract class XhsDatabase extends RoomDatabase {

    @TryCatchReviewed
    @Override
    public void init(@NonNull DatabaseConfiguration configuration) {
        if (PatchProxy.proxyVoid1Para(configuration, this, XhsDatabase.class, 38419)) {
            return;
        }

        try {
            super.init(configuration);
        } catch (com.tencent.wcdb.database.SQLiteException e) {
            // The new exception takes the WCDB exception's message and its cause, not the WCDB
            // exception itself, so its stack trace starts here.
            throw new SQLiteException(e.getMessage(), e.getCause());
        }
    }

    @TryCatchReviewed
    @Override
    @NonNull
    public Cursor query(@NonNull String query, @Nullable Object[] args) {
        PatchProxyResult result = PatchProxy.proxy2Para(query, args, this, XhsDatabase.class, 38420);
        if (result.isSupported) {
            return (Cursor) result.result;
        }
        try {
            // Raw SQL with positional args; other exception types pass through unchanged.
            return super.query(query, args);
        } catch (com.tencent.wcdb.database.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e.getCause());
        }
    }

    @TryCatchReviewed
    @NonNull
    @Override
    public Cursor query(@NonNull SupportSQLiteQuery query, @Nullable CancellationSignal signal) {
        PatchProxyResult result = PatchProxy.proxy2Para(query, signal, this, XhsDatabase.class, 38423);
        if (result.isSupported) {
            return (Cursor) result.result;
        }
        try {
            // Same translation for prepared queries; the CancellationSignal is passed through as
            // given, null included.
            return super.query(query, signal);
        } catch (com.tencent.wcdb.database.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e.getCause());
        }
    }
}
