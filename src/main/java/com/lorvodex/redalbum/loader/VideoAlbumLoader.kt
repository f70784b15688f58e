/*
 * Collapses every video in external storage into one synthetic album row. queryVideoAlbums runs a
 * single video-only query on the Files table, sorted newest first, and hands the cursor to
 * buildVideoAlbumCursor. The query cursor is closed once that call returns. The result is a
 * MatrixCursor with exactly one row: id and bucket id "-2", a name from a string resource, and a
 * cover path and count derived from the rows.
 */
package com.lorvodex.redalbum.loader

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import androidx.core.os.CancellationSignal
import com.lorvodex.redalbum.R
import com.lorvodex.redalbum.util.AlbumConst
import java.io.File

/**
 * 视频相册读取的是 MEDIA_TYPE = 3 的文件
 */
class VideoAlbumLoader(private val context: Context) {
    /**
     * Columns of the returned MatrixCursor; every row built below gives five values in this order.
     */
    private val projection = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        "count"
    )

    val contentUri = MediaStore.Files.getContentUri("external")

    /**
     * "3" is MEDIA_TYPE_VIDEO, bound in order to the ? markers of AlbumConst.mediaTypeSelection.
     */
    private val selectionArgs = arrayOf("3")

    private val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"

    fun queryVideoAlbums(): Cursor {
        val selection = AlbumConst.mediaTypeSelection
        val selectionArgs = selectionArgs
        val sortOrder = sortOrder

        // Both paths run the same filter and newest-first sort; only the API used to pass them
        // differs.
        val cursor =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                val queryArgs = Bundle()
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED)
                )
                queryArgs.putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )

                context.contentResolver.query(
                    contentUri,
                    AlbumConst.albumProjection,
                    queryArgs,
                    null
                )
            } else {
                ContentResolverCompat.query(
                    context.contentResolver,
                    contentUri,
                    AlbumConst.albumProjection,
                    selection,
                    selectionArgs,
                    sortOrder,
                    null as CancellationSignal?
                )
            }

        // use closes the query cursor even if building throws; a null cursor still yields the
        // single row, with an empty cover and a count of 0.
        return cursor.use { buildVideoAlbumCursor(it) }
    }

    private fun buildVideoAlbumCursor(albumCursor: Cursor?): Cursor {
        // Always gets exactly one row, whatever the input holds.
        val cursor = MatrixCursor(projection)

        // Before Android 10 each row supplies its own count column, which is summed; otherwise
        // each row counts as one item in its bucket.
        if (AlbumConst.isBeforeAndroid10) {
            // 计算相册的coverPath和count
            var totalCount = 0
            var coverPath = ""
            while (albumCursor?.moveToNext() == true) {
                val columnPath = albumCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                val albumCoverPath = if (columnPath < 0) "" else albumCursor.getString(columnPath) ?: ""
                if (albumCoverPath.isEmpty()) {
                    continue
                }
                // The cover is the first path that exists as a file, which in this sort is the
                // most recently modified; rows with missing files add nothing. Example: rows with
                // counts 4 and 2, both existing, give a total of 6.
                if (File(albumCoverPath).exists() && File(albumCoverPath).isFile) {
                    if (coverPath.isEmpty()) {
                        coverPath = albumCoverPath
                    }
                    // A missing count column adds 0 instead of failing.
                    totalCount += (albumCursor.getColumnIndex("count").let { countIndex ->
                        if (countIndex < 0) 0 else albumCursor.getInt(countIndex)
                    })
                }
            }

            val albumName = context.resources.getString(R.string.album_name_video)
            cursor.addRow(
                arrayOf(
                    "-2",
                    "-2",
                    albumName,
                    coverPath,
                    totalCount.toString()
                )
            )
        } else {
            // First pass: counts the rows per BUCKET_ID; a missing column puts every row under
            // bucket 0.
            val countMap = mutableMapOf<Long, Long>()
            while (albumCursor?.moveToNext() == true) {
                val align = albumCursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                val bucketId = if (align < 0) 0L else albumCursor.getLong(align)

                if (countMap[bucketId] == null) {
                    countMap[bucketId] = 1
                } else {
                    countMap[bucketId] = countMap[bucketId]!! + 1
                }
            }

            // 计算相册的coverPath和count
            var totalCount = 0L
            var coverPath = ""
            // 回到第一行之前，以便下面的循环从第一行开始
            albumCursor?.apply {
                // Rewinds the cursor so the second pass starts again at the first row.
                moveToPosition(-1)
            }
            val bucketIdList = mutableSetOf<Long>()
            while (albumCursor?.moveToNext() == true) {
                val alignIdIndex = albumCursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                val bucketId = if (alignIdIndex < 0) 0L else albumCursor.getLong(alignIdIndex)
                // Only the first row seen for each bucket is used; that row stands for the whole
                // bucket count.
                if (bucketIdList.contains(bucketId)) {
                    continue
                }
                bucketIdList.add(bucketId)
                val count = countMap[bucketId] ?: 0L

                val alignPathIndex = albumCursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val albumCoverPath =
                    if (alignPathIndex < 0) "" else albumCursor.getString(alignPathIndex)
                // If a bucket's first row has no existing path, the whole bucket is left out,
                // because its id is already in bucketIdList. Example: buckets A (3 rows) and B (2
                // rows), where only A's first file exists, give a total of 3.
                if (albumCoverPath.isNullOrEmpty() || !File(albumCoverPath).exists()) {
                    continue
                }
                if (coverPath.isEmpty()) {
                    coverPath = albumCoverPath
                }
                totalCount += count
            }

            val albumName = context.resources.getString(R.string.album_name_video)
            cursor.addRow(
                arrayOf(
                    "-2",
                    "-2",
                    albumName,
                    coverPath,
                    totalCount.toString()
                )
            )
        }
        return cursor
    }
}
