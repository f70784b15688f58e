/*
 * Opens the prdownloader.db SQLite database at schema version 2, with one prdownloader table
 * holding a row per download. Fresh installs get support_resume straight from onCreate, while a
 * version 1 database gains it through onUpgrade.
 */
package com.lorvodex.download.downloader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvodex.robust.PatchProxy;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

  public DatabaseOpenHelper(Context context) {
    super(context, "prdownloader.db", null, 2);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    if( PatchProxy.proxyVoid1Para(db, this, DatabaseOpenHelper.class, 53298) ) return ;

    db.execSQL("CREATE TABLE IF NOT EXISTS prdownloader( id INTEGER PRIMARY KEY, url VARCHAR, etag VARCHAR, dir_path VARCHAR, file_name VARCHAR, total_bytes INTEGER, downloaded_bytes INTEGER, last_modified_at INTEGER, status INTEGER, reason INTEGER,failed_num INTEGER,support_resume INTEGER)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
    if( PatchProxy.proxyVoid3Para(db,oldV, newV , this , DatabaseOpenHelper.class, 53300) ) return ;
    String SavedCovers_5 = "ALTER TABLE prdownloader ADD COLUMN support_resume INTEGER DEFAULT 0";

    // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so at version 2 this
    // adds the column once and existing rows read 0.
    if( newV > oldV ){
      db.execSQL(SavedCovers_5);
    }
  }
}
