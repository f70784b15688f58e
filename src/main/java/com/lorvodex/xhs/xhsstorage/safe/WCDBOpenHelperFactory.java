/*
 * Builds WCDB-backed SupportSQLiteOpenHelper instances for androidx.sqlite consumers. Callers set
 * the cipher spec, password and write-ahead-logging flag through the chained setters, and the
 * framework then calls create. create reads the fields at call time, so the setters must run
 * before it. Every method first offers the call to PatchProxy and returns the patch result when
 * isSupported is true.
 */
package com.lorvodex.xhs.xhsstorage.safe;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class WCDBOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    public SQLiteCipherSpec cipherSpec;
    public byte[] password;
    /**
     * Stays off unless setWriteAheadLoggingEnabled(true) runs before create.
     */
    public boolean writeAheadLoggingEnabled = false;
    /**
     * No setter here assigns it, so it is false unless the public field is set directly.
     */
    public boolean autoCloseEnabled;

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // When isSupported is true, the patch result replaces the whole method and no helper is
        // built below.
        PatchProxyResult result = PatchProxy.proxy1Para(configuration, this, WCDBOpenHelperFactory.class, 39154);
        if (result.isSupported) {
            return (SupportSQLiteOpenHelper) result.result;
        }
        // Context, name and the open/upgrade callback come from the Configuration, while
        // encryption comes from this factory, so a null password or cipherSpec is passed on
        // unchanged.
        final WCDBOpenHelper helper = new WCDBOpenHelper(
                configuration.context,
                configuration.name,
                password,
                cipherSpec,
                configuration.callback);
        helper.setWriteAheadLoggingEnabled(writeAheadLoggingEnabled);
        helper.setAutoCloseEnabled(autoCloseEnabled);
        return helper;
    }

    /**
     * Each setter returns this so the calls can be chained before the factory is handed over.
     */
    public WCDBOpenHelperFactory setCipherSpec(SQLiteCipherSpec value) {
        PatchProxyResult result = PatchProxy.proxy1Para(value, this, WCDBOpenHelperFactory.class, 39148);
        if (result.isSupported) {
            return (WCDBOpenHelperFactory) result.result;
        }
        this.cipherSpec = value;
        return this;
    }

    public WCDBOpenHelperFactory setPassword(byte[] value) {
        PatchProxyResult result = PatchProxy.proxy1Para(value, this, WCDBOpenHelperFactory.class, 39146);
        if (result.isSupported) {
            return (WCDBOpenHelperFactory) result.result;
        }
        this.password = value;
        return this;
    }

    public WCDBOpenHelperFactory setWriteAheadLoggingEnabled(boolean value) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Boolean(value), this, WCDBOpenHelperFactory.class, 39151);
        if (result.isSupported) {
            return (WCDBOpenHelperFactory) result.result;
        }
        this.writeAheadLoggingEnabled = value;
        return this;
    }
}
