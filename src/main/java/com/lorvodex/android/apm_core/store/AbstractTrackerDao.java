/*
 * Base for DAOs that share one writable SQLite database, opened through the AnalysisDBHelper
 * singleton. The constructor opens the database at once. Subclasses test isDatabaseOpen before
 * each query and treat a closed database as a soft failure. An atomic flag stops concurrent
 * callers from opening it twice.
 */
package com.lorvodex.android.apm_core.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description : AbstractTrackerDao
 */
public abstract class AbstractTrackerDao<T> {

    private final static String TAG = "AbstractTrackerDao";

    public Context context;
    /**
     * Set by the first caller that starts opening the database; reset only when opening fails, so
     * a later call can retry.
     */
    public AtomicBoolean initializing = new AtomicBoolean(false);
    public SQLiteOpenHelper helper;
    public SQLiteDatabase database;

    public AbstractTrackerDao(Context context) {
        this.context = context;
        initDatabase();
    }


    /**
     * Final because the constructor calls it, and an override would run before the subclass's own
     * fields are set.
     */
    @TryCatchReviewed
    public final void initDatabase() {
        if (PatchProxy.proxyVoid0Para(this, AbstractTrackerDao.class, 39430)) {
            return;
        }
        try {
            if (!isDatabaseOpen() && !initializing.getAndSet(true)) {
                helper = AnalysisDBHelper.getInstance(context);
                database = helper.getWritableDatabase();
                // Write-ahead logging lets reads proceed while a write is in progress.
                database.enableWriteAheadLogging();
            }

        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to init database", e);
            initializing.set(false);
        }
    }

    public boolean isDatabaseOpen() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, AbstractTrackerDao.class, 39435);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return database != null && database.isOpen();
    }

    /**
     * Max rows limited, default 100
     *
     * @return max rows
     */
    public long getMaxRows() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, AbstractTrackerDao.class, 39437);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return 100;
    }
}
