/*
 * Builds the SQLite open helper for the plugin manager database and supplies its single DAO. The
 * delegate given to RoomOpenHelper creates the three tables and the master row on first open. It
 * drops the tables on a version change that has no migration, and on open it checks each table's
 * columns against the expected layout. The CREATE statements, the column maps in onValidateSchema,
 * IDENTITY_HASH and the SQL in PetalDao_Impl all describe one schema. Changing any of them needs
 * the others changed too, plus a new DATABASE_VERSION.
 */
package com.lorvodex.petal.pluginmanager.repo

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Room database implementation for PetalDatabase, written the way Room's generator writes it: the
 * tables petal_action_record, petal_plugin_record and petal_plugin_patch at DATABASE_VERSION, with
 * the table and column names of the entities (PetalDbConstant).
 */
class PetalDatabase_Impl : PetalDatabase() {
    @Volatile
    private var _petalDao: PetalDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // RoomOpenHelper calls this delegate's hooks from SQLite's create, upgrade and open
        // callbacks. It compares IDENTITY_HASH with the value stored in room_master_table.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(PetalConst.DATABASE_VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS leaves an existing table untouched. OP_ID is the only key in the
                // schema; the plugin and patch tables declare none.
                db.execSQL("CREATE TABLE IF NOT EXISTS `$PETAL_ACTION_RECORD_TABLE` (`OP_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `OP_TIMESTAMP` TEXT NOT NULL, `PLUGIN_NAME` TEXT NOT NULL, `PLUGIN_VERSION_CODE` INTEGER NOT NULL, `ACTION` INTEGER NOT NULL, `ERROR_MSG` TEXT, `ERROR_STACK_TRACK` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `$PETAL_PLUGIN_RECORD_TABLE` (`PLUGIN_ID` TEXT NOT NULL, `PLUGIN_NAME` TEXT NOT NULL, `PLUGIN_VERSION` TEXT NOT NULL, `PLUGIN_VERSION_CODE` INTEGER NOT NULL, `PLUGIN_MIN_HOST_VERSION` INTEGER NOT NULL, `PLUGIN_MAX_HOST_VERSION` INTEGER NOT NULL, `PLUGIN_STATUS` INTEGER NOT NULL, `PLUGIN_PRIORITY` INTEGER NOT NULL, `PLUGIN_AUTO_INSTALL` INTEGER NOT NULL, `PLUGIN_DOWNLOAD_URL` TEXT NOT NULL, `DLD_URLS` TEXT NOT NULL, `PLUGIN_SIZE` INTEGER NOT NULL, `PLUGIN_MD5` TEXT NOT NULL, `PLUGIN_ABI` TEXT NOT NULL, `PLUGIN_IS_LOCAL` INTEGER NOT NULL, `PLUGIN_DEPS` TEXT NOT NULL, `PLUGIN_DEPENDS` TEXT NOT NULL, `HOST_BASE_TYPE` INTEGER NOT NULL, `IS_OFFLINE` INTEGER NOT NULL, `PLUGIN_APK_DIR` TEXT NOT NULL, `PLUGIN_SO_DIR` TEXT NOT NULL, `PLUGIN_LAST_LOAD` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `$PETAL_PLUGIN_PATCH_TABLE` (`PLUGIN_ID` TEXT NOT NULL, `PLUGIN_NAME` TEXT NOT NULL, `PLUGIN_VERSION` TEXT NOT NULL, `HOST_BASE_TYPE` INTEGER NOT NULL, `PLUGIN_ABI` TEXT NOT NULL, `diff_host_vc` INTEGER NOT NULL, `diff_host_vn` TEXT NOT NULL, `diff_tool` TEXT NOT NULL, `o_plugin_name` TEXT NOT NULL, `o_plugin_version` TEXT NOT NULL, `o_md5` TEXT NOT NULL, `o_size` INTEGER NOT NULL, `patch_url` TEXT NOT NULL, `DLD_URLS` TEXT NOT NULL, `patch_md5` TEXT NOT NULL, `patch_size` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The row with id 42 holds the identity hash. dropAllTables leaves
                // room_master_table in place, so INSERT OR REPLACE overwrites the old hash when
                // the tables are re-created.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // Runs when a version change has no migration (fallbackToDestructiveMigration).
                db.execSQL("DROP TABLE IF EXISTS `$PETAL_ACTION_RECORD_TABLE`")
                db.execSQL("DROP TABLE IF EXISTS `$PETAL_PLUGIN_RECORD_TABLE`")
                db.execSQL("DROP TABLE IF EXISTS `$PETAL_PLUGIN_PATCH_TABLE`")
                // Lets registered callbacks know that every row was lost.
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // mDatabase is set before the invalidation tracker and the user callbacks run, so
                // both see the open database.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {
                dropFtsSyncTriggers(db)
            }

            override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            // Checks the three tables in turn and returns the first mismatch. A valid result
            // requires all three tables to match.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val _columnsAction = HashMap<String, TableInfo.Column>(7)
                // Position 1 makes OP_ID the only primary key column. 0 marks a column as outside the key.
                _columnsAction["OP_ID"] = TableInfo.Column("OP_ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY)
                _columnsAction["OP_TIMESTAMP"] = TableInfo.Column("OP_TIMESTAMP", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                _columnsAction["PLUGIN_NAME"] = TableInfo.Column("PLUGIN_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                _columnsAction["PLUGIN_VERSION_CODE"] = TableInfo.Column("PLUGIN_VERSION_CODE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                _columnsAction["ACTION"] = TableInfo.Column("ACTION", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                // The two error columns are declared nullable, which matches their TEXT columns
                // having no NOT NULL.
                _columnsAction["ERROR_MSG"] = TableInfo.Column("ERROR_MSG", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                _columnsAction["ERROR_STACK_TRACK"] = TableInfo.Column("ERROR_STACK_TRACK", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                val _resultAction = validate(db, PETAL_ACTION_RECORD_TABLE, PetalActionRecordEntity::class.java, _columnsAction)
                if (!_resultAction.isValid) return _resultAction

                // All 22 plugin columns are NOT NULL and outside any key, so one loop builds them;
                // only the name and type differ between entries.
                val _columnsPlugin = HashMap<String, TableInfo.Column>(22)
                for ((name, type) in listOf(
                    "PLUGIN_ID" to "TEXT", "PLUGIN_NAME" to "TEXT", "PLUGIN_VERSION" to "TEXT", "PLUGIN_VERSION_CODE" to "INTEGER",
                    "PLUGIN_MIN_HOST_VERSION" to "INTEGER", "PLUGIN_MAX_HOST_VERSION" to "INTEGER", "PLUGIN_STATUS" to "INTEGER",
                    "PLUGIN_PRIORITY" to "INTEGER", "PLUGIN_AUTO_INSTALL" to "INTEGER", "PLUGIN_DOWNLOAD_URL" to "TEXT",
                    "DLD_URLS" to "TEXT", "PLUGIN_SIZE" to "INTEGER", "PLUGIN_MD5" to "TEXT", "PLUGIN_ABI" to "TEXT",
                    "PLUGIN_IS_LOCAL" to "INTEGER", "PLUGIN_DEPS" to "TEXT", "PLUGIN_DEPENDS" to "TEXT", "HOST_BASE_TYPE" to "INTEGER",
                    "IS_OFFLINE" to "INTEGER", "PLUGIN_APK_DIR" to "TEXT", "PLUGIN_SO_DIR" to "TEXT", "PLUGIN_LAST_LOAD" to "INTEGER"
                )) {
                    _columnsPlugin[name] = TableInfo.Column(name, type, true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                }
                val _resultPlugin = validate(db, PETAL_PLUGIN_RECORD_TABLE, PetalPluginRecordEntity::class.java, _columnsPlugin)
                if (!_resultPlugin.isValid) return _resultPlugin

                val _columnsPatch = HashMap<String, TableInfo.Column>(16)
                for ((name, type) in listOf(
                    "PLUGIN_ID" to "TEXT", "PLUGIN_NAME" to "TEXT", "PLUGIN_VERSION" to "TEXT", "HOST_BASE_TYPE" to "INTEGER",
                    "PLUGIN_ABI" to "TEXT", "diff_host_vc" to "INTEGER", "diff_host_vn" to "TEXT", "diff_tool" to "TEXT",
                    "o_plugin_name" to "TEXT", "o_plugin_version" to "TEXT", "o_md5" to "TEXT", "o_size" to "INTEGER",
                    "patch_url" to "TEXT", "DLD_URLS" to "TEXT", "patch_md5" to "TEXT", "patch_size" to "INTEGER"
                )) {
                    _columnsPatch[name] = TableInfo.Column(name, type, true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                }
                return validate(db, PETAL_PLUGIN_PATCH_TABLE, PetalPluginPatchRecordEntity::class.java, _columnsPatch)
            }

            // Compares the expected layout, which declares no foreign keys or indices, with what
            // TableInfo.read finds in the file. On a mismatch, the message names the table and the
            // entity class and prints both layouts.
            private fun validate(
                db: SupportSQLiteDatabase, table: String, entity: Class<*>, columns: Map<String, TableInfo.Column>
            ): RoomOpenHelper.ValidationResult {
                val _info = TableInfo(table, columns, HashSet(0), HashSet(0))
                val _existing = TableInfo.read(db, table)
                if (_info != _existing) {
                    return RoomOpenHelper.ValidationResult(false, "$table(${entity.name}).\n Expected:\n$_info\n Found:\n$_existing")
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, IDENTITY_HASH)
        // Takes the file name and helper factory from Room's DatabaseConfiguration. The callback
        // routes SQLite's create, upgrade and open events to the delegate above.
        val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build()
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // The empty maps mean no shadow tables and no views; the three tables listed are the ones
        // observers can watch for changes.
        return InvalidationTracker(this, HashMap(0), HashMap(0),
            PETAL_ACTION_RECORD_TABLE, PETAL_PLUGIN_RECORD_TABLE, PETAL_PLUGIN_PATCH_TABLE)
    }

    override fun clearAllTables() {
        super.assertNotMainThread()
        val _db = super.openHelper.writableDatabase
        try {
            // All three deletes run in one transaction. Afterwards, a full WAL checkpoint and
            // VACUUM shrink the file.
            super.beginTransaction()
            _db.execSQL("DELETE FROM `$PETAL_ACTION_RECORD_TABLE`")
            _db.execSQL("DELETE FROM `$PETAL_PLUGIN_RECORD_TABLE`")
            _db.execSQL("DELETE FROM `$PETAL_PLUGIN_PATCH_TABLE`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction, so it is skipped while the caller holds an
            // outer one. In that case the deletes also wait for the outer commit.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    override fun petalDao(): PetalDao {
        // Lock-free fast path. The synchronized block checks again, so two threads racing here
        // still create only one PetalDao_Impl.
        _petalDao?.let { return it }
        return synchronized(this) {
            _petalDao ?: PetalDao_Impl(this).also { _petalDao = it }
        }
    }

    /**
     * Compile-time aliases of the PetalDbConstant table names, used inside the SQL templates
     * above.
     */
    private companion object {
        const val PETAL_ACTION_RECORD_TABLE = PetalDbConstant.PETAL_ACTION_RECORD
        const val PETAL_PLUGIN_RECORD_TABLE = PetalDbConstant.PETAL_PLUGIN_RECORD
        const val PETAL_PLUGIN_PATCH_TABLE = PetalDbConstant.PETAL_PLUGIN_PATCH_RECORD
        // MD5 of the three CREATE TABLE statements above; it changes when the schema does.
        const val IDENTITY_HASH = "bd73f13e555181c6115d27fa9410dadd"
    }
}
