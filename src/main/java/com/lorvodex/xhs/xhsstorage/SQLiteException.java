package com.lorvodex.xhs.xhsstorage;

/**
 * The SQLite error XhsDatabase rethrows in place of WCDB's own exception type: an Android
 * SQLiteException with the same message and cause.
 */
public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
