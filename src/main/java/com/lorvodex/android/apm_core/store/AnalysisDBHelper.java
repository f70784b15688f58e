/*
 * Creates and migrates the tracker.sqlite database, which stores APM event rows in one apm table.
 * A single lazily built instance serves the whole process. onCreate writes the version 3 schema
 * directly, and onUpgrade adds the columns that older versions lack.
 */
package com.lorvodex.android.apm_core.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tracker.util.DataZoneController;

/**
 * @description : AnalysisDBHelper
 */
public class AnalysisDBHelper extends SQLiteOpenHelper {

    private final static int DB_VERSION = 3;

    public static volatile AnalysisDBHelper instance;


    public static AnalysisDBHelper getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, AnalysisDBHelper.class, 39444);
        if (result.isSupported) {
            return (AnalysisDBHelper) result.result;
        }
        // Double-checked locking on the volatile field builds the helper only once, even under
        // concurrent first calls; keeping the application context means the singleton holds no
        // shorter-lived context.
        if (instance == null) {
            synchronized (AnalysisDBHelper.class) {
                if (instance == null) {
                    instance = new AnalysisDBHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    public AnalysisDBHelper(Context context) {
        super(context, "tracker.sqlite", null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        if (PatchProxy.proxyVoid1Para(db, this, AnalysisDBHelper.class, 39445)) {
            return;
        }
        // The INTEGER PRIMARY KEY id aliases SQLite's rowid, so the value insert returns is this
        // id.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS apm ( " +
                        "id INTEGER PRIMARY KEY, " +
                        "data BLOB, " +
                        "eventName TEXT, " +
                        "eventId TEXT, " +
                        "createTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
                        "zone TEXT NOT NULL DEFAULT 'CN'  " +
                        ") "
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (PatchProxy.proxyVoid3Para(db, new Integer(oldVersion), new Integer(newVersion), this, AnalysisDBHelper.class, 39446)) {
            return;
        }

        // The steps are cumulative: a version 1 database gets eventName and then zone, while a
        // version 2 database gets only zone.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE apm ADD COLUMN eventName TEXT");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE apm ADD COLUMN zone TEXT NOT NULL DEFAULT 'CN'");
            ContentValues values = new ContentValues();
            values.put("zone", DataZoneController.getZone());
            // With no where clause, every existing row is set to the current zone, replacing the
            // 'CN' default the new column gave it.
            db.update("apm", values, null, null);
        }
    }
}
