/*
 * Adapts a WCDB SQLiteProgram to androidx's SupportSQLiteProgram, so androidx code can bind
 * arguments to a program compiled by WCDB. Each bind passes its index and value to the wrapped
 * delegate unchanged, and close closes the delegate. Most methods first offer the call to
 * PatchProxy and skip the delegate when it returns true.
 */
package com.lorvodex.xhs.xhsstorage.safe;

import androidx.sqlite.db.SupportSQLiteProgram;

import com.tencent.wcdb.database.SQLiteProgram;
import com.lorvodex.robust.PatchProxy;

import java.io.IOException;

public class WCDBProgram implements SupportSQLiteProgram {
    /**
     * Every call on this wrapper ends up on this delegate; close() closes it too.
     */
    public final SQLiteProgram delegate;

    public WCDBProgram(SQLiteProgram delegate) {
        this.delegate = delegate;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        // The index is boxed because PatchProxy takes Object arguments. A true return means the
        // patch handled the call, and the delegate is left untouched.
        if (PatchProxy.proxyVoid2Para(new Integer(index), value, this, WCDBProgram.class, 39172)) {
            return;
        }
        delegate.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        if (PatchProxy.proxyVoid2Para(new Integer(index), new Double(value), this, WCDBProgram.class, 39168)) {
            return;
        }
        delegate.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        if (PatchProxy.proxyVoid2Para(new Integer(index), new Long(value), this, WCDBProgram.class, 39165)) {
            return;
        }
        delegate.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        if (PatchProxy.proxyVoid1Para(new Integer(index), this, WCDBProgram.class, 39163)) {
            return;
        }
        delegate.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        if (PatchProxy.proxyVoid2Para(new Integer(index), value, this, WCDBProgram.class, 39170)) {
            return;
        }
        delegate.bindString(index, value);
    }

    @Override
    public void clearBindings() {
        // Has no PatchProxy check, so this call always reaches the delegate.
        delegate.clearBindings();
    }

    @Override
    public void close() throws IOException {
        if (PatchProxy.proxyVoid0Para(this, WCDBProgram.class, 39176)) {
            return;
        }
        delegate.close();
    }

}
