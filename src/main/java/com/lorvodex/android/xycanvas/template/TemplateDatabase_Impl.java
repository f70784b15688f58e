/*
 * Opens and validates the SQLite database holding the xy_dsl_templates table and hands out its
 * TemplateDao. createOpenHelper wires a RoomOpenHelper delegate at schema version 2 whose hooks
 * create, drop and check that table, then builds the platform open helper from the given
 * configuration. createInvalidationTracker registers the table for change tracking, clearAllTables
 * empties it, and templateDao creates one DAO on first use. Each overridden method first defers to
 * PatchProxy and returns its result when the call is reported as supported.
 */
package com.lorvodex.android.xycanvas.template;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TemplateDatabase_Impl extends TemplateDatabase {
  /**
   * Volatile so the unsynchronized read in templateDao sees a fully built DAO published by another
   * thread.
   */
  private volatile TemplateDao _templateDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final PatchProxyResult result = PatchProxy.proxy1Para(configuration, this, TemplateDatabase_Impl.class, 82674);
    if (result.isSupported) {
      return (SupportSQLiteOpenHelper) result.result;
    }
      // Schema version 2; the two hash strings passed after the delegate are compared with the
      // hash stored in room_master_table to tell whether the on-disk schema still matches.
      final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxyVoid1Para(_db, this, getClass(), 82660)) {
          return;
        }
        // name is the primary key, so at most one row exists per template; file_type falls back to
        // 'zip' when no value is given.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `xy_dsl_templates` (`name` TEXT NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `version` TEXT NOT NULL, `local_path` TEXT NOT NULL, `android_min_version_code` TEXT NOT NULL, `file_type` TEXT NOT NULL DEFAULT 'zip', PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash at creation; it must equal the first hash passed to
        // RoomOpenHelper or later opens treat the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '67f7a7a50140edb08449ae90e1707dd1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxyVoid1Para(_db, this, getClass(), 82661)) {
          return;
        }
        // Used for destructive migration: the table is dropped first, then each registered
        // callback is told its data is gone.
        _db.execSQL("DROP TABLE IF EXISTS `xy_dsl_templates`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxyVoid1Para(_db, this, getClass(), 82662)) {
          return;
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxyVoid1Para(_db, this, getClass(), 82663)) {
          return;
        }
        // mDatabase must be set before the invalidation tracker and callbacks run, since they work
        // on the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxyVoid1Para(_db, this, getClass(), 82664)) {
          return;
        }
        // Clears full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final PatchProxyResult result = PatchProxy.proxy1Para(_db, this, getClass(), 82665);
        if (result.isSupported) {
          return (RoomOpenHelper.ValidationResult) result.result;
        }
          // Expected table shape: name is primary-key position 1, every other column 0, all NOT
          // NULL, and file_type carries the quoted default 'zip' to match the CREATE statement.
          final HashMap<String, TableInfo.Column> _columnsXyDslTemplates = new HashMap<String, TableInfo.Column>(7);
        _columnsXyDslTemplates.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXyDslTemplates.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXyDslTemplates.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXyDslTemplates.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXyDslTemplates.put("local_path", new TableInfo.Column("local_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXyDslTemplates.put("android_min_version_code", new TableInfo.Column("android_min_version_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXyDslTemplates.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0, "'zip'", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysXyDslTemplates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesXyDslTemplates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXyDslTemplates = new TableInfo("xy_dsl_templates", _columnsXyDslTemplates, _foreignKeysXyDslTemplates, _indicesXyDslTemplates);
        final TableInfo _existingXyDslTemplates = TableInfo.read(_db, "xy_dsl_templates");
        // Any difference from the live table yields a failed result whose message shows both
        // shapes, so the mismatch can be read from the error text.
        if (! _infoXyDslTemplates.equals(_existingXyDslTemplates)) {
          return new RoomOpenHelper.ValidationResult(false, "xy_dsl_templates(com.lorvodex.android.xycanvas.template.TemplateEntity).\n"
                  + " Expected:\n" + _infoXyDslTemplates + "\n"
                  + " Found:\n" + _existingXyDslTemplates);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "67f7a7a50140edb08449ae90e1707dd1", "5bea3cf44a07ff4750e4475a8f7c470f");
    // The file name comes from the configuration; for SQLiteOpenHelper-based helpers a null name
    // opens an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final PatchProxyResult result = PatchProxy.proxy0Para(this, TemplateDatabase_Impl.class, 82676);
    if (result.isSupported) {
      return (InvalidationTracker) result.result;
    }
      final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so only xy_dsl_templates is watched for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "xy_dsl_templates");
  }

  @Override
  public void clearAllTables() {
    if (PatchProxy.proxyVoid0Para(this, TemplateDatabase_Impl.class, 82677)) {
      return;
    }
    // Refuses to run on the main thread because the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `xy_dsl_templates`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally so it happens whether or not the delete succeeded; the checkpoint writes
      // WAL pages back to the main file so VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TemplateDao templateDao() {
    final PatchProxyResult result = PatchProxy.proxy0Para(this, TemplateDatabase_Impl.class, 82678);
    if (result.isSupported) {
      return (TemplateDao) result.result;
    }
      // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
      // check under the lock keeps two threads from each building one.
      if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }
}
