package com.tencent.wcdb.database;

import androidx.sqlite.db.SupportSQLiteProgram;

import java.io.IOException;

/**
 * Stand-in for WCDB's compiled program (see SQLiteDatabase): binds through the framework SQLite's.
 */
public class SQLiteProgram {
    private final SupportSQLiteProgram delegate;

    SQLiteProgram(SupportSQLiteProgram delegate) {
        this.delegate = delegate;
    }

    public void bindNull(int index) {
        delegate.bindNull(index);
    }

    public void bindLong(int index, long value) {
        delegate.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        delegate.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        delegate.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        delegate.bindBlob(index, value);
    }

    public void clearBindings() {
        delegate.clearBindings();
    }

    /**
     * Declares IOException because the framework program is Closeable; WCDB's own close, like
     * Android's SQLiteClosable.close, throws no checked exception.
     */
    public void close() throws IOException {
        delegate.close();
    }
}
