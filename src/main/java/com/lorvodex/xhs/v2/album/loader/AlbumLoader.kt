/*
 * Queries the external MediaStore files table in the background and turns the result into an
 * album-list cursor whose first row is an all-media album with id -1. Before Android 10 each query
 * row is taken as one album carrying a count column, so the loader sums those counts and merges
 * its summary row ahead of the query rows. From Android 10 on it counts rows per bucket itself,
 * keeps the first row of each bucket as that album's cover, and builds its own album rows. Missing
 * permission or a failed query leaves only the summary row, with an empty cover and a count of 0.
 */
package com.lorvodex.xhs.v2.album.loader

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.loader.content.CursorLoader
import com.qualenex.common.utils.PermissionUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.redalbum.util.AlbumConst
import java.io.File
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * 图片和视频的本地Album数据
 */
class AlbumLoader private constructor(
    context: Context, selection: String?, selectionArgs: Array<String>?
) : CursorLoader(context, filesUri, AlbumConst.albumProjection, selection, selectionArgs, "datetaken DESC") {

    @TryCatchReviewed
    override fun loadInBackground(): Cursor {
        val result = PatchProxy.proxy0Para(this, AlbumLoader::class.java, 2563)
        if (result.isSupported) {
            return result.result as Cursor
        }


        // Without image permission the query is skipped and albumCursor is null; a query that
        // throws is logged and also yields null, so both branches below must cope with a null
        // cursor.
        val albumCursor = context.takeIf {
            PermissionUtils.hasMediaImagePermission(context)
        }?.let {
            runCatching {
                super.loadInBackground()
            }.onFailure { exception ->
                XHSLog.errorAppLogWithThrowable("AlbumLoader", "loadInBackground failed", exception)
            }.getOrNull()
        }
        // Holds only the all-media summary row and uses the same five columns as the album rows so
        // that MergeCursor can stack them.
        val cursor = MatrixCursor(albumColumns)
        if (AlbumConst.isBeforeAndroid10) {
            var i = 0
            var imgPath = ""
            if (albumCursor != null) {

                // Each row here is read as one album, so its count column is added to the total,
                // e.g. albums counting 12 and 5 give 17. Rows whose path is empty or whose file is
                // gone are left out of both the total and the cover choice.
                while (albumCursor.moveToNext()) {
                    val columnIndex = albumCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                    val path: String = albumCursor.getString(columnIndex) ?: ""
                    if (TextUtils.isEmpty(path) || !File(path).exists()) {
                        continue
                    }

                    // The first album with an existing file supplies the cover of the all-media
                    // row.
                    if (TextUtils.isEmpty(imgPath)) {
                        imgPath = path
                    }

                    val countColumnIndex = albumCursor.getColumnIndex("count")
                    val everyAlbumCount = albumCursor.getInt(countColumnIndex)
                    i += everyAlbumCount
                }

            }
            cursor.addRow(arrayOf("-1", "-1", AlbumBean.NAME_ALBUM_ALL, imgPath, i.toString()))

            // albumCursor stays open here because the merged cursor serves its rows after the
            // summary row; closing the merged cursor closes it too.
            return MergeCursor(if (albumCursor != null) arrayOf(cursor, albumCursor) else arrayOf(cursor))
        } else {
            // First pass: counts query rows per bucket id, e.g. rows in buckets A, B, A give A=2
            // and B=1. LinkedHashMap keeps buckets in first-seen order.
            val countMap = LinkedHashMap<Long, Long>()
            if (albumCursor != null) {
                while (albumCursor.moveToNext()) {
                    val bucketIdIndex = albumCursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                    val bucketId = albumCursor.getLong(bucketIdIndex)
                    val count = countMap[bucketId]
                    if (count == null) {
                        countMap[bucketId] = 1L
                    } else {
                        countMap[bucketId] = count + 1
                    }
                }
            }

            // Receives one row per bucket, built by the second pass below.
            val bucketCursor = MatrixCursor(albumColumns)
            var sumCount = 0L
            var coverPath = ""
            // The first pass leaves the cursor after its last row, so it is rewound before the
            // second pass.
            if (albumCursor != null) {
                // 初次加载获取第一张图
                albumCursor.moveToFirst()
                // Remembers buckets already emitted so each bucket gets exactly one row.
                val findBuckets = LinkedHashSet<Long>()
                // On an empty result moveToFirst leaves the cursor after the last row, and the
                // loop is skipped entirely.
                if (!albumCursor.isAfterLast) {
                    do {
                        val bucketIdIndex = albumCursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                        val bucketId = albumCursor.getLong(bucketIdIndex)
                        // With the datetaken DESC sort order, the first row seen for a bucket is
                        // its newest item, and that row supplies the album id, name and cover
                        // path.
                        if (!findBuckets.contains(bucketId)) {
                            findBuckets.add(bucketId)
                            val bucketCount = countMap[bucketId] ?: 0L
                            val id = albumCursor.getLong(albumCursor.getColumnIndex(MediaStore.Files.FileColumns._ID)).toString()
                            val bucketDisplayName = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME))
                            val path = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                            // If the file of that first row is missing, the whole bucket is
                            // dropped and its count is not summed, even when later rows in it
                            // still exist.
                            if (!TextUtils.isEmpty(path) && File(path).exists()) {

                                if (TextUtils.isEmpty(coverPath)) {
                                    coverPath = path
                                }

                                // The all-media total is the sum of listed buckets only, e.g. A=2
                                // and B=1 both listed gives 3.
                                sumCount += bucketCount
                                bucketCursor.addRow(arrayOf(id, bucketId.toString(), bucketDisplayName, path, bucketCount))
                            }

                        }
                    } while (albumCursor.moveToNext())
                }
            }

            // 所有图片的相册
            cursor.addRow(arrayOf("-1", "-1", AlbumBean.NAME_ALBUM_ALL, coverPath, sumCount.toString()))
            // Everything needed has been copied into the two matrix cursors, so the query cursor
            // can be closed here.
            albumCursor?.close()
            // 合并到冠盖相册
            return MergeCursor(arrayOf(cursor, bucketCursor))
        }
    }


    companion object {
        private val filesUri: Uri = MediaStore.Files.getContentUri("external")
        /**
         * The order of these names must match the value arrays passed to addRow.
         */
        private val albumColumns: Array<String> = arrayOf("_id", "bucket_id", "bucket_display_name", "_data", "count")

        fun create(context: Context, imageOnly: Boolean): AlbumLoader {
            val result = PatchProxy.proxy2Para(context, imageOnly, this, Companion::class.java, 2550)
            if (result.isSupported) {
                return result.result as AlbumLoader
            }

            // imageOnly picks the single-type selection with only the image media type; otherwise
            // the multi-type selection is paired with both image and video media types.
            return if (imageOnly) {
                AlbumLoader(context, AlbumConst.mediaTypeSelection, imageMediaTypeArgs)
            } else {
                AlbumLoader(context, AlbumConst.mediaTypesSelection, allMediaTypeArgs)
            }
        }

        /**
         * 只加载视频类型
         */
        private val videoMediaTypeArgs: Array<String> = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
        /**
         * 只加载图片类型
         */
        private val imageMediaTypeArgs: Array<String> = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
        /**
         * 全部类型
         */
        private val allMediaTypeArgs: Array<String> = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())


    }
}
