/*
 * Wraps a WCDB SQLiteStatement as an androidx SupportSQLiteStatement, so androidx code can bind,
 * run and close a compiled statement on a WCDB database. Bind and execute calls go to the delegate
 * with the same arguments, and its result is returned unchanged. Every method first consults
 * PatchProxy. Void methods return early when it reports true. Value-returning methods return the
 * patch result, cast from Object, when isSupported is set.
 */
package com.lorvodex.xhs.xhsstorage.safe;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.wcdb.database.SQLiteStatement;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;

public class WCDBStatement implements SupportSQLiteStatement {
    /**
     * Holds the bindings between calls, so values bound here stay in place until clearBindings or
     * close runs on it.
     */
    public final SQLiteStatement delegate;

    public WCDBStatement(SQLiteStatement delegate) {
        this.delegate = delegate;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        // The boxed index and value go to PatchProxy first; true means the patch did the binding.
        if (PatchProxy.proxyVoid2Para(new Integer(index), value, this, WCDBStatement.class, 39202)) {
            return;
        }
        delegate.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        if (PatchProxy.proxyVoid2Para(new Integer(index), new Double(value), this, WCDBStatement.class, 39200)) {
            return;
        }
        delegate.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        if (PatchProxy.proxyVoid2Para(new Integer(index), new Long(value), this, WCDBStatement.class, 39198)) {
            return;
        }
        delegate.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        if (PatchProxy.proxyVoid1Para(new Integer(index), this, WCDBStatement.class, 39196)) {
            return;
        }
        delegate.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        if (PatchProxy.proxyVoid2Para(new Integer(index), value, this, WCDBStatement.class, 39201)) {
            return;
        }
        delegate.bindString(index, value);
    }

    @Override
    public void clearBindings() {
        if (PatchProxy.proxyVoid0Para(this, WCDBStatement.class, 39203)) {
            return;
        }
        delegate.clearBindings();
    }

    @Override
    public void close() throws IOException {
        if (PatchProxy.proxyVoid0Para(this, WCDBStatement.class, 39210)) {
            return;
        }
        delegate.close();
    }

    @Override
    public void execute() {
        if (PatchProxy.proxyVoid0Para(this, WCDBStatement.class, 39205)) {
            return;
        }
        delegate.execute();
    }

    @Override
    public long executeInsert() {
        // The cast unboxes the patch result, so a patch for this method must return a non-null
        // Long.
        PatchProxyResult result = PatchProxy.proxy0Para(this, WCDBStatement.class, 39207);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Returns the delegate's result for the insert directly.
        return delegate.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        // The patch result must be a non-null Integer, since the cast unboxes it to int.
        PatchProxyResult result = PatchProxy.proxy0Para(this, WCDBStatement.class, 39206);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns the delegate's count of changed rows as reported.
        return delegate.executeUpdateDelete();
    }

    @Override
    public long simpleQueryForLong() {
        // As in executeInsert, the cast requires the patch to return a non-null Long.
        PatchProxyResult result = PatchProxy.proxy0Para(this, WCDBStatement.class, 39208);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return delegate.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        // Here the cast to String allows a null patch result, and that null is returned as is.
        PatchProxyResult result = PatchProxy.proxy0Para(this, WCDBStatement.class, 39209);
        if (result.isSupported) {
            return (String) result.result;
        }
        return delegate.simpleQueryForString();
    }
}
