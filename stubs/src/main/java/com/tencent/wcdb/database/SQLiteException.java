package com.tencent.wcdb.database;

/**
 * Stand-in for WCDB's SQLite error type, which XhsDatabase converts. The stand-in's framework
 * SQLite throws android.database.sqlite.SQLiteException instead.
 */
public class SQLiteException extends RuntimeException {
}
