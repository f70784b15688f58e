/*
 * Opens a password-protected database through the factory, creates a table in onCreate, and checks
 * that a row inserted with a compiled statement reads back. The helper gets a support-library
 * configuration, so the database is used only through the SupportSQLiteDatabase interface.
 */
package com.lorvodex.xhs.xhsstorage.safe

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WCDBOpenHelperFactoryTest {
    @Test
    fun storedValueIsReadBack() {
        // Version 1 on a new file runs onCreate, which makes the kv table before any statement
        // uses it.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)")
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        val helper = WCDBOpenHelperFactory().setPassword("secret".toByteArray()).create(
            SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication()).name("kv.db").callback(callback).build()
        )
        val db = helper.writableDatabase
        // The factory's helper hands back its own WCDB database type.
        assertTrue(db is WCDBDatabase)

        db.compileStatement("INSERT INTO kv (k, v) VALUES (?, ?)").apply { bindString(1, "key"); bindString(2, "value") }.executeInsert()
        // simpleQueryForString returns the first column of the first row the query finds.
        val read = db.compileStatement("SELECT v FROM kv WHERE k = ?").apply { bindString(1, "key") }.simpleQueryForString()

        assertEquals("value", read)
        // Closing the helper releases the open database file.
        helper.close()
    }
}
