/*
 * Persists DownloadModel records in one SQLite table through a database opened writable in the
 * constructor and reused by every call. Writes go through toValues, which maps model fields to
 * columns, and reads go through query, which builds a new model per cursor row; the public methods
 * only pick a selection on id, status or url.
 */
package com.lorvodex.download.downloader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps download records in the prdownloader table of DatabaseOpenHelper.
 */
public class AppDbHelper implements DbHelper {

    private static final String TABLE = "prdownloader";
    private final SQLiteDatabase db;

    public AppDbHelper(Context context) {
        // getWritableDatabase may create or upgrade the database file, so constructing the helper
        // does disk work and throws if the database cannot be opened.
        db = new DatabaseOpenHelper(context).getWritableDatabase();
    }

    private ContentValues toValues(DownloadModel model) {
        ContentValues values = new ContentValues();
        values.put("id", model.getTaskId());
        // The model's name holds the download url and its tag holds the etag; query maps both
        // columns back the same way.
        values.put("url", model.getName());
        values.put("etag", model.getTag());
        values.put("dir_path", model.getDirectory());
        values.put("file_name", model.getFileName());
        values.put("total_bytes", model.getTotalBytes());
        values.put("downloaded_bytes", model.getDownloadedBytes());
        values.put("last_modified_at", model.getLastTime());
        values.put("status", model.getStatus());
        values.put("support_resume", model.getResumeSupported());
        return values;
    }

    private List<DownloadModel> query(String selection, String[] args) {
        List<DownloadModel> models = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column; no matching rows gives an empty list, never null.
        try (Cursor cursor = db.query(TABLE, null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                DownloadModel model = new DownloadModel();
                model.setTaskId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                model.setName(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                model.setTag(cursor.getString(cursor.getColumnIndexOrThrow("etag")));
                model.setDirectory(cursor.getString(cursor.getColumnIndexOrThrow("dir_path")));
                model.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                model.setTotalBytes(cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes")));
                model.setDownloadedBytes(cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes")));
                model.setLastTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_modified_at")));
                model.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                model.setResumeSupported(cursor.getInt(cursor.getColumnIndexOrThrow("support_resume")));
                models.add(model);
            }
        }
        return models;
    }

    @Override
    public void insert(DownloadModel model) {
        // CONFLICT_REPLACE makes insert an upsert: a row that clashes on a unique constraint is
        // replaced instead of the insert failing.
        db.insertWithOnConflict(TABLE, null, toValues(model), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void update(DownloadModel model) {
        db.update(TABLE, toValues(model), "id = ?", new String[]{String.valueOf(model.getTaskId())});
    }

    @Override
    public DownloadModel getById(int id) {
        List<DownloadModel> models = query("id = ?", new String[]{String.valueOf(id)});
        // Null when no row has this id; if several matched, the first in cursor order wins.
        return models.isEmpty() ? null : models.get(0);
    }

    @Override
    public List<DownloadModel> getListByStatus(int status) {
        return query("status = ?", new String[]{String.valueOf(status)});
    }

    @Override
    public List<DownloadModel> find(String keyword) {
        // Matches the url column exactly; String.valueOf turns a null keyword into the text "null"
        // rather than a null argument.
        return query("url = ?", new String[]{String.valueOf(keyword)});
    }

    @Override
    public void remove(int id) {
        db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
