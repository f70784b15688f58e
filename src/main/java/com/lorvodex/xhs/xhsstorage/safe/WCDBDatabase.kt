package com.lorvodex.xhs.xhsstorage.safe

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * The connection WCDBOpenHelper hands to Room: statements are compiled through WCDB's SQLiteDatabase
 * into WCDBStatement; everything else goes to the connection that SQLiteDatabase wraps.
 */
class WCDBDatabase(private val database: SQLiteDatabase) : SupportSQLiteDatabase by database.delegate {
    fun getSQLiteDatabase(): SQLiteDatabase = database

    override fun compileStatement(sql: String): SupportSQLiteStatement = WCDBStatement(database.compileStatement(sql))
}
