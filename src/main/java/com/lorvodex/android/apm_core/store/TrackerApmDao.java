/*
 * Stores APM events as rows of the apm table and reads them back by zone in batches. Callers
 * insert TrackerData rows, fetch the oldest rows for a zone with queryByZone, and delete them by
 * id with remove; countByZone reports the backlog. Each method returns a neutral value (-1, null,
 * false or 0) instead of throwing when the database is not open or a query fails. Each method also
 * first returns a PatchProxy result when one is marked supported.
 */
package com.lorvodex.android.apm_core.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : TrackerApmDao store apm data locally
 */
public class TrackerApmDao extends AbstractTrackerDao<TrackerData> {

    private final static String TAG = "TrackerApmDao";
    private static final String TABLE = "apm";

    public TrackerApmDao(Context context) {
        super(context);
    }


    @TryCatchReviewed
    public long insert(TrackerData data) {
        PatchProxyResult result = PatchProxy.proxy1Para(data, this, TrackerApmDao.class, 39475);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (!isDatabaseOpen()) {
            return -1;
        }
        try {
            // id is left out so SQLite assigns it; createTime gets the current epoch milliseconds
            // instead of the column's CURRENT_TIMESTAMP default.
            ContentValues values = new ContentValues(5);
            values.put("eventName", data.eventName);
            values.put("eventId", data.eventId);
            values.put("data", data.data);
            values.put("createTime", System.currentTimeMillis());
            values.put("zone", data.zone);
            // Returns the new row id, or -1 when the insert fails.
            return database.insert(TABLE, null, values);

        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to insert data", e);
            return -1;
        }
    }

    @TryCatchReviewed
    public List<TrackerData> queryByZone(String zone) {
        PatchProxyResult result = PatchProxy.proxy1Para(zone, this, TrackerApmDao.class, 39488);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (!isDatabaseOpen()) {
            return null;
        }
        try {
            // The limit rides in the order-by argument, so at most 100 rows come back, oldest id
            // first.
            Cursor cursor = database.query(TABLE, TrackerDaoConstants.columns,
                    "zone = ?",
                    new String[]{zone},
                    null, null, "id ASC LIMIT 100");
            try {
                List<TrackerData> list = new ArrayList<>();
                // Indices follow TrackerDaoConstants.columns; index 4, createTime, is not read.
                while (cursor.moveToNext())
                    list.add(new TrackerData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getBlob(3), cursor.getString(5)));
                return list;

            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // A null zone also lands here, because Android refuses to bind a null string argument.
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to query data by zone=" + zone, e);
            return null;
        }
    }

    @TryCatchReviewed
    public boolean remove(List<TrackerData> toRemove) {
        PatchProxyResult result = PatchProxy.proxy1Para(toRemove, this, TrackerApmDao.class, 39498);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isDatabaseOpen()) {
            return false;
        }
        try {
            // Runs one delete per item with no transaction, so if a delete throws, earlier rows
            // stay deleted; an empty list deletes nothing and returns true.
            for (TrackerData data : toRemove)
                database.delete(TABLE, "id = " + data.id, null);

            return true;

        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to remove data", e);
            return false;
        }
    }

    @TryCatchReviewed
    public long countByZone(String zone) {
        PatchProxyResult result = PatchProxy.proxy1Para(zone, this, TrackerApmDao.class, 39477);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (!isDatabaseOpen()) {
            return 0L;
        }
        try {
            return DatabaseUtils.queryNumEntries(database, TABLE,
                    "zone = ?", new String[]{zone});

        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to get size by zone=" + zone, e);
            // A 0 here cannot be told apart from a zone with no rows.
            return 0;
        }
    }
}
