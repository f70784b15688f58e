/*
 * Stores and reads template records in the xy_dsl_templates table of a Room database, keyed by
 * name. The constructor builds three reusable statements over the shared database: an INSERT OR
 * REPLACE adapter, a delete-by-name adapter and a shared UPDATE statement for local_path. Write
 * methods run their statement inside a transaction, and the two queries map each cursor row onto
 * TemplateEntity setters. Each overridden method first offers the call to PatchProxy, and when
 * that reports the call as supported, its result is returned in place of the normal body.
 */
package com.lorvodex.android.xycanvas.template;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TemplateDao_Impl implements TemplateDao {
  /**
   * Database that owns every statement below; transactions for all writes are begun and ended on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for single and list inserts; its query uses OR REPLACE, so a template whose name
   * already exists overwrites the old row instead of failing.
   */
  private final EntityInsertionAdapter<TemplateEntity> __insertionAdapterOfTemplateEntity;

  private final EntityDeletionOrUpdateAdapter<TemplateEntity> __deletionAdapterOfTemplateEntity;

  /**
   * One compiled UPDATE shared across calls; each acquire must be paired with a release so the
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateByName;

  public TemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateEntity = new EntityInsertionAdapter<TemplateEntity>(__db) {
      @Override
      public String createQuery() {
        // When PatchProxy reports the call as supported, its returned string is used as the SQL
        // instead of the query below.
        final PatchProxyResult result = PatchProxy.proxy0Para(this, getClass(), 82644);
        if (result.isSupported) {
          return (String) result.result;
        }
          // Column order here fixes the placeholder positions used in bind: name is 1, url 2,
          // through file_type at 7.
          return "INSERT OR REPLACE INTO `xy_dsl_templates` (`name`,`url`,`md5`,`version`,`local_path`,`android_min_version_code`,`file_type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateEntity value) {
        if (PatchProxy.proxyVoid2Para(stmt, value, this, getClass(), 82645)) {
          return;
        }
        // A null field binds SQL NULL, but every column is declared NOT NULL; under OR REPLACE,
        // SQLite substitutes a column default where one exists, so a null file_type is stored as
        // 'zip', while any other null field makes the insert fail with a constraint error.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMd5());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersion());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalPath());
        }
        if (value.getMinAndroidVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMinAndroidVersion());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileType());
        }
      }
    };
    // Deletes match on name alone, so the other fields of the passed entity are ignored.
    this.__deletionAdapterOfTemplateEntity = new EntityDeletionOrUpdateAdapter<TemplateEntity>(__db) {
      @Override
      public String createQuery() {
        final PatchProxyResult result = PatchProxy.proxy0Para(this, getClass(), 82648);
        if (result.isSupported) {
          return (String) result.result;
        }
          return "DELETE FROM `xy_dsl_templates` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateEntity value) {
        if (PatchProxy.proxyVoid2Para(stmt, value, this, getClass(), 82649)) {
          return;
        }
        // A null name binds NULL, and `name = NULL` matches no row in SQL, so such a delete
        // removes nothing.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    this.__preparedStmtOfUpdateByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final PatchProxyResult result = PatchProxy.proxy0Para(this, getClass(), 82650);
        if (result.isSupported) {
          return (String) result.result;
        }
          // Placeholder 1 is the new local_path and placeholder 2 the name, which is the reverse
          // of the method's parameter order.
          return "UPDATE xy_dsl_templates SET local_path = ? WHERE name = ?";
      }
    };
  }

  @Override
  public void insert(TemplateEntity template) {
    if (PatchProxy.proxyVoid1Para(template, this, TemplateDao_Impl.class, 82653)) {
      return;
    }
    // Room's guard that this blocking write is not issued from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
      // back.
      __insertionAdapterOfTemplateEntity.insert(template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTemplates(List<TemplateEntity> templates) {
    if (PatchProxy.proxyVoid1Para(templates, this, TemplateDao_Impl.class, 82654)) {
      return;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one transaction, so one failing item leaves none stored.
      // Duplicate names in the list collapse: with [a (v1), a (v2)] the second replaces the first
      // and one row with v2 remains.
      __insertionAdapterOfTemplateEntity.insert(templates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TemplateEntity template) {
    if (PatchProxy.proxyVoid1Para(template, this, TemplateDao_Impl.class, 82655)) {
      return;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Entities whose name has no row simply affect nothing; no error is raised.
      __deletionAdapterOfTemplateEntity.handle(template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTemplates(List<TemplateEntity> templates) {
    if (PatchProxy.proxyVoid1Para(templates, this, TemplateDao_Impl.class, 82656)) {
      return;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletes share one transaction, so a failure part-way keeps every row.
      __deletionAdapterOfTemplateEntity.handleMultiple(templates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateByName(String name, String localPath) {
    if (PatchProxy.proxyVoid2Para(name, localPath, this, TemplateDao_Impl.class, 82657)) {
      return;
    }
    __db.assertNotSuspendingTransaction();
    // Parameters are bound before the transaction opens; a null localPath hits the NOT NULL
    // constraint on execute, and a name with no row updates zero rows without error.
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByName.acquire();
    if (localPath == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, localPath);
    }
    if (name == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, and inside finally so the shared statement is
      // returned even when the update throws.
      __preparedStmtOfUpdateByName.release(_stmt);
    }
  }

  @Override
  public TemplateEntity findByName(String name) {
    final PatchProxyResult result = PatchProxy.proxy1Para(name, this, TemplateDao_Impl.class, 82658);
    if (result.isSupported) {
      return (TemplateEntity) result.result;
    }
      // name is the primary key, so this returns at most one row.
      final String _sql = "SELECT * FROM xy_dsl_templates WHERE name = ?";
    // Pooled query with one argument slot; it is released in the finally block below once the
    // cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread with no cancellation signal and outside any transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * is resolved by column name rather than position, and a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "android_min_version_code");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final TemplateEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new TemplateEntity();
          _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _result.setMd5(_cursor.getString(_cursorIndexOfMd5));
        _result.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _result.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _result.setMinAndroidVersion(_cursor.getString(_cursorIndexOfMinAndroidVersion));
        _result.setFileType(_cursor.getString(_cursorIndexOfFileType));
      } else {
        // No matching row gives null, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<TemplateEntity>> getAll() {
    // Unlike findByName, this only builds a Single; the query itself runs inside call each time
    // the Single is subscribed.
    final PatchProxyResult result = PatchProxy.proxy0Para(this, TemplateDao_Impl.class, 82659);
    if (result.isSupported) {
      return (Single<List<TemplateEntity>>) result.result;
    }
    final String _sql = "SELECT * FROM xy_dsl_templates";
    // Acquired once per getAll call and shared by every subscription; it is released in finalize,
    // not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<TemplateEntity>>() {
      @Override
      public List<TemplateEntity> call() throws Exception {
        final PatchProxyResult result = PatchProxy.proxy0Para(this, getClass(), 82651);
        if (result.isSupported) {
          return (List<TemplateEntity>) result.result;
        }
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
          final int _cursorIndexOfMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "android_min_version_code");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TemplateEntity _item;
            _item = new TemplateEntity();
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
            _item.setMd5(_cursor.getString(_cursorIndexOfMd5));
            _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
            _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
            _item.setMinAndroidVersion(_cursor.getString(_cursorIndexOfMinAndroidVersion));
            _item.setFileType(_cursor.getString(_cursorIndexOfFileType));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        if (PatchProxy.proxyVoid0Para(this, getClass(), 82652)) {
          return;
        }
        _statement.release();
      }
    });
  }
}
