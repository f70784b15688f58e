/*
 * Builds the album list for a media picker from MediaStore. It runs one query over external files,
 * filtered by media type and sorted by date taken with the newest first, then rewrites the result
 * into a cursor that starts with an "All" row. queryAlbums picks the selection and its arguments,
 * uses the platform Bundle query on newer releases and the compat call otherwise, and hands the
 * cursor to mergeAlbumCursor. On older releases the raw rows follow the "All" row unchanged.
 * Otherwise rows are grouped per bucket, and a bucket is kept only when its sample file exists on
 * disk.
 */
package com.lorvodex.redalbum.loader

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
import android.provider.MediaStore.MediaColumns
import android.text.TextUtils
import androidx.core.content.ContentResolverCompat
import androidx.core.os.CancellationSignal
import com.lorvodex.redalbum.R
import com.lorvodex.redalbum.util.AlbumConst
import com.lorvodex.xhs.log.XHSLog
import java.io.File

class AlbumLoader(private val context: Context) {

    private val contentUri = Files.getContentUri("external")

    private val sortOrder = "datetaken DESC"

    // 查询出需要的字段
    private val columns = arrayOf("_id", "bucket_id", "bucket_display_name", "_data", "count")

    /**
     * Selection arguments carry MediaStore media type codes as strings; the image and video arrays
     * hold one entry each and the combined array holds two.
     */
    private val videoArgs = arrayOf("${MEDIA_TYPE_VIDEO}")
    private val imageArgs = arrayOf("${MEDIA_TYPE_IMAGE}")
    private val allMediaArgs = arrayOf("${MEDIA_TYPE_IMAGE}", "${MEDIA_TYPE_VIDEO}")

    /**
     * 查询所有相册
     */
    fun queryAlbums(mediaType: Int): Cursor {
        val mediaTypeSelection: String
        // mediaType 1 selects images and 2 selects videos; any other value, including 0, selects
        // both kinds through the plural selection.
        val queryArgs = when (mediaType) {
            1 -> {
                mediaTypeSelection = AlbumConst.mediaTypeSelection
                imageArgs
            }
            2 -> {
                mediaTypeSelection = AlbumConst.mediaTypeSelection
                videoArgs
            }
            else -> {
                mediaTypeSelection = AlbumConst.mediaTypesSelection
                allMediaArgs
            }
        }
        XHSLog.debugAppLog("XhsAlbumRepo", "loadAlbum $mediaTypeSelection $queryArgs")
        // Above API 29 the query goes through a Bundle, so the sort column and direction are set
        // as structured arguments; both paths sort by date taken with the newest first.
        val cursor = if (Build.VERSION.SDK_INT > 29) {
            val args = Bundle()            // 设置sql语句的选择语句和参数
            args.putString(
                ContentResolver.QUERY_ARG_SQL_SELECTION,
                mediaTypeSelection
            )
            args.putStringArray(
                ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                queryArgs
            )
            args.putStringArray(
                ContentResolver.QUERY_ARG_SORT_COLUMNS,
                arrayOf(MediaStore.Files.FileColumns.DATE_TAKEN)
            )
            args.putInt(
                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
            )
            context.contentResolver.query(
                contentUri,
                AlbumConst.albumProjection,
                args,
                null
            )
        } else ContentResolverCompat.query(
            context.contentResolver, contentUri,
            AlbumConst.albumProjection,
            mediaTypeSelection, queryArgs, sortOrder, null as CancellationSignal?
        )
        // A null cursor from the resolver is passed on as well, and the merge step still returns a
        // cursor holding the All row, with an empty path and a count of 0.
        return mergeAlbumCursor(cursor)
    }

    private fun mergeAlbumCursor(albumCursor: Cursor?): Cursor {
        XHSLog.debugAppLog("XhsAlbumRepo", "mergeCursor $albumCursor ${albumCursor?.count}")
        // allCursor holds only the synthetic All row, which uses -1 as both its id and its bucket
        // id.
        val allCursor = MatrixCursor(columns)
        // On older releases every row is walked, and rows whose _data path is empty or missing on
        // disk are skipped. The first surviving path becomes the All cover, and the count column
        // of each surviving row is summed into the total.
        if (AlbumConst.isBeforeAndroid10) {
            val allCountTotal = albumCursor?.let {
                var count = 0
                var firstPath = ""
                while (it.moveToNext()) {
                    val index = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                    val path = if (index >= 0) it.getString(index) else ""
                    if (TextUtils.isEmpty(path) || !File(path).exists()) {
                        continue
                    }
                    if (TextUtils.isEmpty(firstPath)) {
                        firstPath = path
                    }

                    val countIndex = it.getColumnIndex("count")
                    count += if (countIndex >= 0) it.getInt(countIndex) else 0
                }
                firstPath to count
            } ?: ("" to 0)
            val allName = context.resources.getString(R.string.album_name_all)
            allCursor.addRow(
                arrayOf("-1", "-1", allName, allCountTotal.first, allCountTotal.second.toString())
            )
            // The raw album cursor follows the All row unchanged, so rows with missing files still
            // appear here even though the All total left them out. The raw cursor is not closed,
            // because the MergeCursor now reads from it.
            return MergeCursor(
                if (null != albumCursor) arrayOf(allCursor, albumCursor)
                else arrayOf(allCursor)
            )
        } else {
            // The first pass counts rows per bucket id, and a missing column maps every row to
            // bucket 0. Example: bucket ids 5, 5, 7 give {5=2, 7=1}.
            val countMap = mutableMapOf<Long, Long>()
            albumCursor?.let {
                while (it.moveToNext()) {
                    val index = it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                    val key = if (index >= 0) it.getLong(index) else 0L
                    countMap[key]?.let { num ->
                        countMap[key] = num + 1
                    } ?: run {
                        countMap[key] = 1
                    }
                }
            }
            XHSLog.debugAppLog("XhsAlbumRepo", "mergeCursor countMap = $countMap")
            val cursor = MatrixCursor(columns)
            var allCountTotal = 0L
            var firstPath = ""
            albumCursor?.let {
                // The first pass left the cursor past its last row, so it is rewound before the
                // second pass.
                it.moveToFirst()
                // keySet keeps only the first row seen for each bucket. Under the date-taken
                // descending sort that row is the bucket's newest item, and its path becomes the
                // bucket cover.
                val keySet = mutableSetOf<Long>()
                while (!it.isAfterLast) {
                    val bucketIdIndex = it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                    val bucketId = if (bucketIdIndex >= 0) it.getLong(bucketIdIndex) else 0L
                    if (keySet.contains(bucketId)) {
                        it.moveToNext()
                        continue
                    }
                    // The bucket is marked as seen before its file is checked. If that first row's
                    // file is missing, the bucket gets no row at all, and its later rows are
                    // skipped.
                    keySet.add(bucketId)
                    val count = countMap[bucketId] ?: 0L
                    val idIndex = it.getColumnIndex(MediaColumns._ID)
                    val id = if (idIndex >= 0) it.getLong(idIndex).toString() else "0"
                    val bucketDisplayNameIndex = it.getColumnIndex(MediaColumns.BUCKET_DISPLAY_NAME)
                    val bucketDisplayName = if (bucketDisplayNameIndex >= 0) it.getString(bucketDisplayNameIndex) else ""
                    val dataIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                    val data = if (dataIndex >= 0) it.getString(dataIndex) else ""
                    // Only existing files yield a row and add to the All total. Example: bucket 5
                    // (2 rows, file present) and bucket 7 (1 row, file gone) produce one row with
                    // count 2, and the All total is 2.
                    if (!TextUtils.isEmpty(data) && File(data).exists()) {
                        if (TextUtils.isEmpty(firstPath)) firstPath = data
                        allCountTotal += count
                        cursor.addRow(arrayOf(id, bucketId.toString(), bucketDisplayName, data, count))
                    } else {
                        XHSLog.errorAppLog("XhsAlbumRepo", "mergeCursor 过滤无效文件 = $data")
                    }
                    it.moveToNext()
                }
            }
            val allName = context.resources.getString(R.string.album_name_all)
            allCursor.addRow(arrayOf("-1", "-1", allName, firstPath, allCountTotal.toString()))
            // The source cursor can be closed here, since its values were copied into MatrixCursor
            // rows.
            albumCursor?.close()

            // The result lists the All row first, then one row per kept bucket.
            return MergeCursor(arrayOf(allCursor, cursor))
        }
    }

}
