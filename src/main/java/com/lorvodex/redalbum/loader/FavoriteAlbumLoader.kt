/*
 * Builds the single Favorites entry for the album list from the MediaStore items marked as
 * favorite. queryFavoriteAlbum always uses the Bundle query API with MATCH_ONLY on the favorite
 * flag. It matches images and videos, sorted by date modified with the newest first, and passes
 * the cursor to mergeFavoriteCursor. That step counts items per bucket and collapses everything
 * into one row holding -3 ids, a cover path and a total; no per-bucket rows are returned.
 */
package com.lorvodex.redalbum.loader

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.lorvodex.redalbum.R
import com.lorvodex.redalbum.util.AlbumConst
import java.io.File

@RequiresApi
class FavoriteAlbumLoader(private val context: Context) {

    private val contentUri = Files.getContentUri("external")

    // 查询出需要的字段
    private val columns = arrayOf("_id", "bucket_id", "bucket_display_name", "_data", "count")

    /**
     * Both the image and the video type codes are included, so favorites of either kind are
     * matched.
     */
    private val favoriteArgs = arrayOf("${MEDIA_TYPE_IMAGE}", "${MEDIA_TYPE_VIDEO}")

    /**
     * 查询收藏相册
     */
    fun queryFavoriteAlbum(): Cursor {
        val albumConst = AlbumConst
        val mediaTypeSelection = albumConst.mediaTypesSelection
        val queryArgs = favoriteArgs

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
            arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED)
        )
        args.putInt(
            ContentResolver.QUERY_ARG_SORT_DIRECTION,
            ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
        )
        // 只查询已收藏的媒体
        args.putInt(MediaStore.QUERY_ARG_MATCH_FAVORITE, MediaStore.MATCH_ONLY)
        // A null result from the resolver is accepted; the merge still returns the one Favorites
        // row, with an empty path and a count of 0.
        val cursor = context.contentResolver.query(contentUri, albumConst.albumProjection, args, null)

        return mergeFavoriteCursor(cursor)
    }


    private fun mergeFavoriteCursor(albumCursor: Cursor?): Cursor {
        val cursor = MatrixCursor(columns)
        // The first pass counts favorite rows per bucket id, and a missing column puts every row
        // under bucket 0. Example: ids 3, 3, 9 give {3=2, 9=1}.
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
        var allCountTotal = 0L
        var firstPath = ""
        albumCursor?.let {
            val keySet = mutableSetOf<Long>()
            // moveToFirst rewinds after the counting pass. The first row is handled here, so the
            // while loop below starts from the second row through moveToNext.
            if (it.moveToFirst()) {
                val bucketIdIndex = it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                val bucketId = if (bucketIdIndex >= 0) it.getLong(bucketIdIndex) else 0L
                // A bucket is marked as seen before its file is checked, so each bucket
                // contributes at most once, and only through its first, most recently modified
                // row.
                keySet.add(bucketId)
                val count = countMap[bucketId] ?: 0L
                val dataIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                val data = if (dataIndex >= 0) it.getString(dataIndex) else ""
                // Only a bucket whose first row exists on disk adds its full count. Example:
                // buckets 3 (2 rows) and 9 (1 row), with both files present, give a total of 3,
                // and the first path found becomes the cover.
                if (!TextUtils.isEmpty(data) && File(data).exists()) {
                    if (TextUtils.isEmpty(firstPath)) firstPath = data
                    allCountTotal += count
                }
            }

            while (it.moveToNext()) {
                val bucketIndex = it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                val id = if (bucketIndex >= 0) it.getLong(bucketIndex) else 0L
                if (keySet.contains(id)) {
                    continue
                }
                keySet.add(id)
                val count = countMap[id] ?: 0L
                val dataIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                val data = if (dataIndex >= 0) it.getString(dataIndex) else ""
                if (!TextUtils.isEmpty(data) && File(data).exists()) {
                    if (TextUtils.isEmpty(firstPath)) firstPath = data
                    allCountTotal += count
                }
            }
        }
        // The source cursor is closed, since only its cover path and total are kept.
        albumCursor?.close()
        val favoriteName = context.resources.getString(R.string.album_name_favorite)
        // The -3 ids mark this synthetic Favorites row; the returned cursor always holds exactly
        // this one row.
        cursor.addRow(
            arrayOf(
                "-3", "-3", favoriteName,
                firstPath, allCountTotal.toString()
            )
        )

        return cursor
    }
}
