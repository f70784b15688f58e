package com.tencent.wcdb.extension;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Stand-in for WCDB's extension type (see com.tencent.wcdb.database.SQLiteDatabase): what
 * SQLiteDatabase.e (addExtension) sets up on the connection.
 */
public interface SQLiteExtension {
    void initialize(SQLiteDatabase db);
}
