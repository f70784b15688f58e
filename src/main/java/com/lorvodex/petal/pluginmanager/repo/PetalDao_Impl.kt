/*
 * Reads and writes the three plugin manager tables: plugin records, their patch records and an
 * action log. Writes go through reusable adapters and shared statements held as fields. Each write
 * runs inside its own transaction, which rolls back if the statement throws. Plugin queries funnel
 * into queryPluginsWithPatches, which reads plugin rows with readPluginRecord and then attaches
 * the patch rows that share their PLUGIN_ID. Binding and reading follow the column order of the
 * CREATE TABLE statements in PetalDatabase_Impl. A column change there must be mirrored in the SQL
 * strings, bindPluginRecord, readPluginRecord and the positional patch mapping here.
 */
package com.lorvodex.petal.pluginmanager.repo

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * PetalDao implementation written the way Room's generator writes it. The @Query SQL is used as
 * given; every value goes in as a bind parameter. The plugin and patch entities have no primary
 * key, so the entity forms of @Delete and @Update match rows on PLUGIN_ID, the key the plugin and
 * its patch rows share.
 */
internal class PetalDao_Impl(private val __db: RoomDatabase) : PetalDao {

    // @Insert without onConflict is ABORT: a row that breaks a constraint fails the call.
    private val __insertionAdapterOfPetalPluginRecordEntity = object : EntityInsertionAdapter<PetalPluginRecordEntity>(__db) {
        // The 22 placeholders are filled by bindPluginRecord in this column order, so adding a
        // column means extending the column list, the placeholders and the bind indices together.
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `petal_plugin_record` (`PLUGIN_ID`,`PLUGIN_NAME`,`PLUGIN_VERSION`,`PLUGIN_VERSION_CODE`,`PLUGIN_MIN_HOST_VERSION`,`PLUGIN_MAX_HOST_VERSION`,`PLUGIN_STATUS`,`PLUGIN_PRIORITY`,`PLUGIN_AUTO_INSTALL`,`PLUGIN_DOWNLOAD_URL`,`DLD_URLS`,`PLUGIN_SIZE`,`PLUGIN_MD5`,`PLUGIN_ABI`,`PLUGIN_IS_LOCAL`,`PLUGIN_DEPS`,`PLUGIN_DEPENDS`,`HOST_BASE_TYPE`,`IS_OFFLINE`,`PLUGIN_APK_DIR`,`PLUGIN_SO_DIR`,`PLUGIN_LAST_LOAD`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: PetalPluginRecordEntity) {
            bindPluginRecord(statement, entity)
        }
    }

    /**
     * Uses the same ABORT policy as the plugin insert. The patch table declares no key or unique
     * constraint, so inserting the same patch twice stores two identical rows.
     */
    private val __insertionAdapterOfPetalPluginPatchRecordEntity = object : EntityInsertionAdapter<PetalPluginPatchRecordEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `petal_plugin_patch` (`PLUGIN_ID`,`PLUGIN_NAME`,`PLUGIN_VERSION`,`HOST_BASE_TYPE`,`PLUGIN_ABI`,`diff_host_vc`,`diff_host_vn`,`diff_tool`,`o_plugin_name`,`o_plugin_version`,`o_md5`,`o_size`,`patch_url`,`DLD_URLS`,`patch_md5`,`patch_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Indices 1 to 16 follow the INSERT column list. The same order is read back by position
        // in __fetchRelationshipPetalPluginPatch.
        override fun bind(statement: SupportSQLiteStatement, entity: PetalPluginPatchRecordEntity) {
            statement.bindString(1, entity.pluginId)
            statement.bindString(2, entity.pluginName)
            statement.bindString(3, entity.pluginVersion)
            statement.bindLong(4, entity.baseType.toLong())
            statement.bindString(5, entity.pluginAbi)
            statement.bindLong(6, entity.diffHostVersionCode.toLong())
            statement.bindString(7, entity.diffHostVersion)
            statement.bindString(8, entity.diffTool)
            statement.bindString(9, entity.oPluginName)
            statement.bindString(10, entity.oPluginVersion)
            statement.bindString(11, entity.oMd5)
            statement.bindLong(12, entity.oSize.toLong())
            statement.bindString(13, entity.patchUrl)
            statement.bindString(14, entity.urls)
            statement.bindString(15, entity.patchMd5)
            statement.bindLong(16, entity.patchSize.toLong())
        }
    }

    // A null opId binds NULL, so SQLite assigns the next key (autoGenerate).
    private val __insertionAdapterOfPetalActionRecordEntity = object : EntityInsertionAdapter<PetalActionRecordEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `petal_action_record` (`OP_ID`,`OP_TIMESTAMP`,`PLUGIN_NAME`,`PLUGIN_VERSION_CODE`,`ACTION`,`ERROR_MSG`,`ERROR_STACK_TRACK`) VALUES (?,?,?,?,?,?,?)"

        // ERROR_MSG and ERROR_STACK_TRACK are the only nullable TEXT columns in this table, so
        // only they need bindNull. Every other field is non-null and is bound directly.
        override fun bind(statement: SupportSQLiteStatement, entity: PetalActionRecordEntity) {
            val opId = entity.opId
            if (opId == null) statement.bindNull(1) else statement.bindLong(1, opId.toLong())
            statement.bindString(2, entity.opTimeStamp)
            statement.bindString(3, entity.pluginName)
            statement.bindLong(4, entity.pluginVersionCode.toLong())
            statement.bindLong(5, entity.action.toLong())
            val errorMsg = entity.errorMsg
            if (errorMsg == null) statement.bindNull(6) else statement.bindString(6, errorMsg)
            val errorStackTrace = entity.errorStackTrace
            if (errorStackTrace == null) statement.bindNull(7) else statement.bindString(7, errorStackTrace)
        }
    }

    /**
     * Matches every row with this PLUGIN_ID, so deleting one entity removes all plugin records
     * that share its id, not only a row identical to it.
     */
    private val __deletionAdapterOfPetalPluginRecordEntity = object : EntityDeletionOrUpdateAdapter<PetalPluginRecordEntity>(__db) {
        override fun createQuery(): String = "DELETE FROM `petal_plugin_record` WHERE `PLUGIN_ID` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: PetalPluginRecordEntity) {
            statement.bindString(1, entity.pluginId)
        }
    }

    /**
     * Deleting one patch entity removes every patch row of that plugin id. This has the same
     * effect as deletePatchInfoOfPlugin(pluginId).
     */
    private val __deletionAdapterOfPetalPluginPatchRecordEntity = object : EntityDeletionOrUpdateAdapter<PetalPluginPatchRecordEntity>(__db) {
        override fun createQuery(): String = "DELETE FROM `petal_plugin_patch` WHERE `PLUGIN_ID` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: PetalPluginPatchRecordEntity) {
            statement.bindString(1, entity.pluginId)
        }
    }

    /**
     * Rewrites all 22 columns of every row whose PLUGIN_ID equals the entity's, and parameter 23
     * carries that id for the WHERE clause. Because the SET value and the matched value are the
     * same field, an update cannot move a row to a different id.
     */
    private val __updateAdapterOfPetalPluginRecordEntity = object : EntityDeletionOrUpdateAdapter<PetalPluginRecordEntity>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `petal_plugin_record` SET `PLUGIN_ID` = ?,`PLUGIN_NAME` = ?,`PLUGIN_VERSION` = ?,`PLUGIN_VERSION_CODE` = ?,`PLUGIN_MIN_HOST_VERSION` = ?,`PLUGIN_MAX_HOST_VERSION` = ?,`PLUGIN_STATUS` = ?,`PLUGIN_PRIORITY` = ?,`PLUGIN_AUTO_INSTALL` = ?,`PLUGIN_DOWNLOAD_URL` = ?,`DLD_URLS` = ?,`PLUGIN_SIZE` = ?,`PLUGIN_MD5` = ?,`PLUGIN_ABI` = ?,`PLUGIN_IS_LOCAL` = ?,`PLUGIN_DEPS` = ?,`PLUGIN_DEPENDS` = ?,`HOST_BASE_TYPE` = ?,`IS_OFFLINE` = ?,`PLUGIN_APK_DIR` = ?,`PLUGIN_SO_DIR` = ?,`PLUGIN_LAST_LOAD` = ? WHERE `PLUGIN_ID` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: PetalPluginRecordEntity) {
            bindPluginRecord(statement, entity)
            statement.bindString(23, entity.pluginId)
        }
    }

    /**
     * SharedSQLiteStatement compiles its SQL once and hands the same statement out again after
     * release. Parameters must therefore be bound between acquire and executeUpdate.
     */
    private val __preparedStmtOfDeleteOfflinePluginInfo = object : SharedSQLiteStatement(__db) {
        // All four columns must match together: a row that differs only in ABI or version code is
        // kept.
        override fun createQuery(): String =
            "DELETE FROM petal_plugin_record WHERE PLUGIN_NAME = ? AND PLUGIN_VERSION = ? AND PLUGIN_VERSION_CODE = ? AND PLUGIN_ABI = ?"
    }

    private val __preparedStmtOfDeleteAllLocalRecord = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM petal_plugin_record"
    }

    private val __preparedStmtOfDeleteAllPatchRecords = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM petal_plugin_patch"
    }

    private val __preparedStmtOfDeletePatchInfoOfPlugin = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM petal_plugin_patch WHERE PLUGIN_ID = ?"
    }

    private val __preparedStmtOfDeleteAllActionRecords = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM petal_action_record"
    }

    /**
     * OP_TIMESTAMP is TEXT and the cutoff is bound as a string, so <= compares text. Expiry
     * follows time order only if every timestamp uses one fixed-width format; for example, "2"
     * sorts after "10".
     */
    private val __preparedStmtOfDeleteExpiredActionRecords = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM petal_action_record WHERE OP_TIMESTAMP <= ?"
    }

    /**
     * Acquires a query with zero bind arguments and returns every plugin with its patches. The SQL
     * has no ORDER BY, so no order is guaranteed.
     */
    override fun queryAllPluginRecord(): List<PluginWithPatches> =
        queryPluginsWithPatches(RoomSQLiteQuery.acquire("SELECT * FROM petal_plugin_record", 0))

    /**
     * Returns every record with this name, highest PLUGIN_VERSION_CODE first, so the newest is at
     * index 0. An unknown name gives an empty list.
     */
    override fun queryNewestPluginRecord(pluginName: String): List<PluginWithPatches> {
        val _statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME =? ORDER BY PLUGIN_VERSION_CODE DESC", 1)
        _statement.bindString(1, pluginName)
        return queryPluginsWithPatches(_statement)
    }

    /**
     * The >= makes the bound inclusive: with pluginVersionCode 5, records with codes 7, 5 and 3
     * come back as 7 then 5.
     */
    override fun queryNewestPluginRecordListAboveSomeVersionCode(
        pluginName: String,
        pluginVersionCode: Int
    ): List<PluginWithPatches> {
        val _statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME =? AND PLUGIN_VERSION_CODE >= ? ORDER BY PLUGIN_VERSION_CODE DESC", 2)
        _statement.bindString(1, pluginName)
        _statement.bindLong(2, pluginVersionCode.toLong())
        return queryPluginsWithPatches(_statement)
    }

    /**
     * Name, version and ABI can still match several rows, for example rows with different
     * HOST_BASE_TYPE values; each one comes back with its own patches.
     */
    override fun queryPluginRecord(pluginName: String, pluginVersion: String, abi: String): List<PluginWithPatches> {
        val _statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME = ? AND PLUGIN_VERSION = ? AND PLUGIN_ABI = ?", 3)
        _statement.bindString(1, pluginName)
        _statement.bindString(2, pluginVersion)
        _statement.bindString(3, abi)
        return queryPluginsWithPatches(_statement)
    }

    /**
     * Unlike the other queries, this returns bare entities and runs without an explicit
     * transaction, so no patch rows are read. The cursor and the pooled query are released in
     * finally even if mapping a row throws.
     */
    override fun queryPluginRecord(pluginName: String, pluginVersion: String): List<PetalPluginRecordEntity> {
        val _statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME = ? AND PLUGIN_VERSION = ?", 2)
        _statement.bindString(1, pluginName)
        _statement.bindString(2, pluginVersion)
        // Room check that throws when the call is made from inside a suspending coroutine
        // transaction. Each DAO method here reaches it, directly or through
        // queryPluginsWithPatches.
        __db.assertNotSuspendingTransaction()
        val _cursor = query(__db, _statement, false, null)
        try {
            // The list is presized from the cursor count. An empty result gives an empty list,
            // never null.
            val _result = ArrayList<PetalPluginRecordEntity>(_cursor.count)
            while (_cursor.moveToNext()) {
                _result.add(readPluginRecord(_cursor))
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    override fun queryPluginWithPatch(
        pluginName: String, pluginVersion: String, baseType: Int, abi: String
    ): List<PluginWithPatches> {
        val _statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME = ? AND PLUGIN_VERSION = ? AND HOST_BASE_TYPE = ? AND PLUGIN_ABI = ?", 4)
        _statement.bindString(1, pluginName)
        _statement.bindString(2, pluginVersion)
        _statement.bindLong(3, baseType.toLong())
        _statement.bindString(4, abi)
        return queryPluginsWithPatches(_statement)
    }

    override fun deleteOfflinePluginInfo(pluginName: String, pluginVersion: String, pluginVersionCode: Int, abi: String) {
        __db.assertNotSuspendingTransaction()
        val _stmt = __preparedStmtOfDeleteOfflinePluginInfo.acquire()
        _stmt.bindString(1, pluginName)
        _stmt.bindString(2, pluginVersion)
        _stmt.bindLong(3, pluginVersionCode.toLong())
        _stmt.bindString(4, abi)
        executeUpdate(__preparedStmtOfDeleteOfflinePluginInfo, _stmt)
    }

    /**
     * Clears plugin records only; patch rows in petal_plugin_patch stay until
     * deleteAllPatchRecords runs.
     */
    override fun deleteAllLocalRecord() {
        __db.assertNotSuspendingTransaction()
        executeUpdate(__preparedStmtOfDeleteAllLocalRecord, __preparedStmtOfDeleteAllLocalRecord.acquire())
    }

    override fun deleteAllPatchRecords() {
        __db.assertNotSuspendingTransaction()
        executeUpdate(__preparedStmtOfDeleteAllPatchRecords, __preparedStmtOfDeleteAllPatchRecords.acquire())
    }

    /**
     * Runs in its own transaction. Called inside an outer transaction it nests, and a throw here
     * leaves that outer transaction marked as failed.
     */
    override fun deleteLocalRecord(recordEntity: PetalPluginRecordEntity) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfPetalPluginRecordEntity.handle(recordEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deletePatchInfoOfPlugin(petalPluginPatchRecordEntity: PetalPluginPatchRecordEntity) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfPetalPluginPatchRecordEntity.handle(petalPluginPatchRecordEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Same effect as the entity overload, but takes only the id, so no entity needs to be built
     * first.
     */
    override fun deletePatchInfoOfPlugin(pluginId: String) {
        __db.assertNotSuspendingTransaction()
        val _stmt = __preparedStmtOfDeletePatchInfoOfPlugin.acquire()
        _stmt.bindString(1, pluginId)
        executeUpdate(__preparedStmtOfDeletePatchInfoOfPlugin, _stmt)
    }

    /**
     * The whole list goes in within one transaction. If any insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back the rows already written.
     * A failing list therefore stores none of its rows.
     */
    override fun insertPluginInfo(pluginInfoList: List<PetalPluginRecordEntity>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfPetalPluginRecordEntity.insert(pluginInfoList)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun insertPatchInfo(patchInfoList: List<PetalPluginPatchRecordEntity>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfPetalPluginPatchRecordEntity.insert(patchInfoList)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * A null opId lets SQLite assign the key, but the generated key is not returned to the caller.
     */
    override fun insertActionRecord(recordEntity: PetalActionRecordEntity) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfPetalActionRecordEntity.insert(recordEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * If no row has this PLUGIN_ID, the update changes nothing and raises no error.
     */
    override fun updatePluginInfo(pluginRecordEntity: PetalPluginRecordEntity) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __updateAdapterOfPetalPluginRecordEntity.handle(pluginRecordEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteAllActionRecords() {
        __db.assertNotSuspendingTransaction()
        executeUpdate(__preparedStmtOfDeleteAllActionRecords, __preparedStmtOfDeleteAllActionRecords.acquire())
    }

    /**
     * Rows whose OP_TIMESTAMP equals the argument are removed as well as older ones.
     */
    override fun deleteExpiredActionRecords(currentTimeStamp: String) {
        __db.assertNotSuspendingTransaction()
        val _stmt = __preparedStmtOfDeleteExpiredActionRecords.acquire()
        _stmt.bindString(1, currentTimeStamp)
        executeUpdate(__preparedStmtOfDeleteExpiredActionRecords, _stmt)
    }

    /**
     * Helper for the SharedSQLiteStatement writes. It runs the already-bound statement in a
     * transaction and discards the affected-row count. The statement is released after
     * endTransaction, in finally, so the next caller can acquire it even when execution throws.
     */
    private fun executeUpdate(shared: SharedSQLiteStatement, stmt: SupportSQLiteStatement) {
        __db.beginTransaction()
        try {
            stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            shared.release(stmt)
        }
    }

    // @Transaction query: the plugin rows and their patch rows are read in one transaction.
    private fun queryPluginsWithPatches(statement: RoomSQLiteQuery): List<PluginWithPatches> {
        __db.assertNotSuspendingTransaction()
        // Plugin rows and patch rows are read in one transaction, so no write can commit between
        // the two reads.
        __db.beginTransaction()
        try {
            val _cursor = query(__db, statement, true, null)
            try {
                val _plugins = ArrayList<PetalPluginRecordEntity>(_cursor.count)
                while (_cursor.moveToNext()) {
                    _plugins.add(readPluginRecord(_cursor))
                }
                // Every plugin id gets a list up front, so a plugin without patches ends up with
                // an empty list, not null. Plugin rows that share an id also share one list.
                val _patches = HashMap<String, ArrayList<PetalPluginPatchRecordEntity>>()
                for (plugin in _plugins) {
                    _patches.getOrPut(plugin.pluginId) { ArrayList() }
                }
                // Fills the prepared lists in place. The map lookup on the next line always finds
                // an entry.
                __fetchRelationshipPetalPluginPatch(_patches)
                val _result = _plugins.map { PluginWithPatches(it, _patches[it.pluginId]) }
                __db.setTransactionSuccessful()
                return _result
            } finally {
                _cursor.close()
                // The pooled query is released before endTransaction commits the read.
                statement.release()
            }
        } finally {
            __db.endTransaction()
        }
    }

    // @Relation PLUGIN_ID -> PLUGIN_ID: fills each key's list with its patch rows, in batches of
    // at most 999 bound keys (SQLite's variable limit).
    private fun __fetchRelationshipPetalPluginPatch(map: HashMap<String, ArrayList<PetalPluginPatchRecordEntity>>) {
        // With no plugins there are no keys; returning here avoids sending an empty IN () clause.
        if (map.isEmpty()) return
        val keys = map.keys.toList()
        // MAX_BIND_PARAMETER_CNT is 999, so 1500 plugin ids run two queries, one with 999
        // placeholders and one with 501.
        for (chunk in keys.chunked(RoomDatabase.MAX_BIND_PARAMETER_CNT)) {
            val _stringBuilder = newStringBuilder()
            _stringBuilder.append("SELECT `PLUGIN_ID`,`PLUGIN_NAME`,`PLUGIN_VERSION`,`HOST_BASE_TYPE`,`PLUGIN_ABI`,`diff_host_vc`,`diff_host_vn`,`diff_tool`,`o_plugin_name`,`o_plugin_version`,`o_md5`,`o_size`,`patch_url`,`DLD_URLS`,`patch_md5`,`patch_size` FROM `petal_plugin_patch` WHERE `PLUGIN_ID` IN (")
            // Appends one comma-separated placeholder per key; a chunk of 3 keys gives ?,?,?.
            appendPlaceholders(_stringBuilder, chunk.size)
            _stringBuilder.append(")")
            val _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), chunk.size)
            // Bind indices start at 1, hence i + 1.
            chunk.forEachIndexed { i, key -> _stmt.bindString(i + 1, key) }
            val _cursor = query(__db, _stmt, false, null)
            try {
                while (_cursor.moveToNext()) {
                    // Columns are read by position, not by name: indices 0 to 15 follow the SELECT
                    // list above, so reordering that list means renumbering here.
                    val _item = PetalPluginPatchRecordEntity(
                        pluginId = _cursor.getString(0),
                        pluginName = _cursor.getString(1),
                        pluginVersion = _cursor.getString(2),
                        baseType = _cursor.getInt(3),
                        pluginAbi = _cursor.getString(4),
                        diffHostVersionCode = _cursor.getInt(5),
                        diffHostVersion = _cursor.getString(6),
                        diffTool = _cursor.getString(7),
                        oPluginName = _cursor.getString(8),
                        oPluginVersion = _cursor.getString(9),
                        oMd5 = _cursor.getString(10),
                        oSize = _cursor.getInt(11),
                        patchUrl = _cursor.getString(12),
                        urls = _cursor.getString(13),
                        patchMd5 = _cursor.getString(14),
                        patchSize = _cursor.getInt(15)
                    )
                    // Keys come only from the map, so each returned row finds its list. The ?.
                    // silently drops any row whose id is not a key.
                    map[_item.pluginId]?.add(_item)
                }
            } finally {
                _cursor.close()
                _stmt.release()
            }
        }
    }

    /**
     * Looks each column up by name, so SELECT * works in any column order, and a missing column
     * throws IllegalArgumentException. INTEGER flags read as true for any nonzero value, so a
     * stored 2 becomes true.
     */
    private fun readPluginRecord(c: Cursor): PetalPluginRecordEntity = PetalPluginRecordEntity(
        pluginId = c.getString(getColumnIndexOrThrow(c, "PLUGIN_ID")),
        pluginName = c.getString(getColumnIndexOrThrow(c, "PLUGIN_NAME")),
        pluginVersion = c.getString(getColumnIndexOrThrow(c, "PLUGIN_VERSION")),
        pluginVersionCode = c.getInt(getColumnIndexOrThrow(c, "PLUGIN_VERSION_CODE")),
        pluginMinHostVersion = c.getInt(getColumnIndexOrThrow(c, "PLUGIN_MIN_HOST_VERSION")),
        pluginMaxHostVersion = c.getInt(getColumnIndexOrThrow(c, "PLUGIN_MAX_HOST_VERSION")),
        pluginStatus = c.getInt(getColumnIndexOrThrow(c, "PLUGIN_STATUS")),
        pluginPriority = c.getInt(getColumnIndexOrThrow(c, "PLUGIN_PRIORITY")),
        pluginAutoInstall = c.getInt(getColumnIndexOrThrow(c, "PLUGIN_AUTO_INSTALL")) != 0,
        pluginDownloadUrl = c.getString(getColumnIndexOrThrow(c, "PLUGIN_DOWNLOAD_URL")),
        urls = c.getString(getColumnIndexOrThrow(c, "DLD_URLS")),
        pluginSize = c.getInt(getColumnIndexOrThrow(c, "PLUGIN_SIZE")),
        pluginValidateCode = c.getString(getColumnIndexOrThrow(c, "PLUGIN_MD5")),
        pluginAbi = c.getString(getColumnIndexOrThrow(c, "PLUGIN_ABI")),
        pluginIsLocal = c.getInt(getColumnIndexOrThrow(c, "PLUGIN_IS_LOCAL")) != 0,
        pluginDeps = c.getString(getColumnIndexOrThrow(c, "PLUGIN_DEPS")),
        pluginDepends = c.getString(getColumnIndexOrThrow(c, "PLUGIN_DEPENDS")),
        baseType = c.getInt(getColumnIndexOrThrow(c, "HOST_BASE_TYPE")),
        offline = c.getInt(getColumnIndexOrThrow(c, "IS_OFFLINE")) != 0,
        pluginApkDir = c.getString(getColumnIndexOrThrow(c, "PLUGIN_APK_DIR")),
        pluginSoDir = c.getString(getColumnIndexOrThrow(c, "PLUGIN_SO_DIR")),
        pluginLastLoad = c.getInt(getColumnIndexOrThrow(c, "PLUGIN_LAST_LOAD"))
    )

    /**
     * Binds the 22 plugin columns to indices 1 to 22 in the column order of both the INSERT and
     * the UPDATE SQL, storing booleans as 1 or 0. Both adapters call this, so their bindings
     * cannot drift apart.
     */
    private fun bindPluginRecord(statement: SupportSQLiteStatement, entity: PetalPluginRecordEntity) {
        statement.bindString(1, entity.pluginId)
        statement.bindString(2, entity.pluginName)
        statement.bindString(3, entity.pluginVersion)
        statement.bindLong(4, entity.pluginVersionCode.toLong())
        statement.bindLong(5, entity.pluginMinHostVersion.toLong())
        statement.bindLong(6, entity.pluginMaxHostVersion.toLong())
        statement.bindLong(7, entity.pluginStatus.toLong())
        statement.bindLong(8, entity.pluginPriority.toLong())
        statement.bindLong(9, if (entity.pluginAutoInstall) 1L else 0L)
        statement.bindString(10, entity.pluginDownloadUrl)
        statement.bindString(11, entity.urls)
        statement.bindLong(12, entity.pluginSize.toLong())
        statement.bindString(13, entity.pluginValidateCode)
        statement.bindString(14, entity.pluginAbi)
        statement.bindLong(15, if (entity.pluginIsLocal) 1L else 0L)
        statement.bindString(16, entity.pluginDeps)
        statement.bindString(17, entity.pluginDepends)
        statement.bindLong(18, entity.baseType.toLong())
        statement.bindLong(19, if (entity.offline) 1L else 0L)
        statement.bindString(20, entity.pluginApkDir)
        statement.bindString(21, entity.pluginSoDir)
        statement.bindLong(22, entity.pluginLastLoad.toLong())
    }
}
