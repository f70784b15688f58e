package com.tencent.wcdb.database;

/**
 * Stand-in for WCDB's cipher settings (WCDB with the extension API is not served; see
 * SQLiteDatabase). b sets the page size and a the KDF iteration count, the minified setters that
 * xhsstorage calls. The framework SQLite behind the stand-in has no cipher, so nothing applies them.
 */
public class SQLiteCipherSpec {
    public int pageSize;
    public int kdfIteration;

    public SQLiteCipherSpec b(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SQLiteCipherSpec a(int kdfIteration) {
        this.kdfIteration = kdfIteration;
        return this;
    }
}
