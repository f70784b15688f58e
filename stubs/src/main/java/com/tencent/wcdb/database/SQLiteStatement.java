/*
 * Each call runs on the same androidx statement that the superclass binds through.
 */
package com.tencent.wcdb.database;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Stand-in for WCDB's statement (see SQLiteDatabase): runs as the framework SQLite's statement.
 */
public final class SQLiteStatement extends SQLiteProgram {
    private final SupportSQLiteStatement statement;

    SQLiteStatement(SupportSQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    public void execute() {
        statement.execute();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }
}
