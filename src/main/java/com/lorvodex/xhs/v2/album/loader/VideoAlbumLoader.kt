/*
 * Builds a single summary row for an all-videos album, with id -2, from the external MediaStore
 * files table sorted by date_modified, newest first. Before Android 10 it sums a count column
 * across the query rows; from Android 10 on it counts rows per bucket and sums the counts of each
 * bucket whose first row's file still exists. Unlike an album list, the result holds only that one
 * row, and the query cursor is closed before returning whenever one was obtained. Without
 * permission, or after a failed query, the row has an empty cover and a count of 0.
 */
package com.lorvodex.xhs.v2.album.loader

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.loader.content.CursorLoader
import com.qualenex.common.utils.PermissionUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.redalbum.util.AlbumConst
import java.io.File
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * Built only through create, which fixes the selection to the single video media-type argument.
 */
class VideoAlbumLoader private constructor(
    context: Context, selection: String?, selectionArgs: Array<String>?
) : CursorLoader(context, filesUri, AlbumConst.albumProjection, selection, selectionArgs, "date_modified DESC") {

    @TryCatchReviewed
    override fun loadInBackground(): Cursor {
        val result = PatchProxy.proxy0Para(this, VideoAlbumLoader::class.java, 2680)
        if (result.isSupported) {
            return result.result as Cursor
        }

        // No permission or a thrown query both leave albumCursor null; the failure is logged and
        // the code below falls back to an empty summary row.
        val albumCursor = context.takeIf {
            PermissionUtils.hasMediaImagePermission(context)
        }?.let {
            runCatching {
                super.loadInBackground()
            }.onFailure { exception ->
                XHSLog.errorAppLogWithThrowable("VideoAlbumLoader", "loadInBackground failed", exception)
            }.getOrNull()
        }

        // The only cursor returned, in both branches, holding the single all-videos row.
        val cursor = MatrixCursor(albumColumns)
        if (AlbumConst.isBeforeAndroid10) {
            var i = 0
            var imgPath = ""
            if (albumCursor != null) {

                // Each row is read as one album with its own count column; the totals add up, e.g.
                // 3 and 4 give 7.
                while (albumCursor.moveToNext()) {
                    val columnIndex = albumCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                    val filePath = albumCursor.getString(columnIndex) ?: ""
                    // Rows whose path fails FileUtils.isExistsPath add nothing to the total and
                    // cannot become the cover.
                    if (!FileUtils.isExistsPath(filePath)) {
                        continue
                    }

                    // The first row with an existing file becomes the cover of the all-videos row.
                    if (TextUtils.isEmpty(imgPath)) {
                        imgPath = filePath
                    }

                    val countColumnIndex = albumCursor.getColumnIndex("count")
                    val everyAlbumCount = albumCursor.getInt(countColumnIndex)
                    i += everyAlbumCount
                }
                // Closed here because none of its rows are returned.
                albumCursor.close()
            }
            // 所有视频的相册
            cursor.addRow(arrayOf("-2", "-2", AlbumBean.NAME_VIDEO_ALL, imgPath, i.toString()))

            return cursor
        } else {
            // First pass: counts rows per bucket id, e.g. rows in buckets A, A, B give A=2 and
            // B=1.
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


            var sumCount = 0L
            var coverPath = ""
            // The first pass leaves the cursor after its last row, so it is rewound before the
            // second pass.
            if (albumCursor != null) {
                // 初次加载获取第一张图
                albumCursor.moveToFirst()
                val findBuckets = LinkedHashSet<Long>()
                if (!albumCursor.isAfterLast) {
                    do {
                        val bucketIdIndex = albumCursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                        val bucketId = albumCursor.getLong(bucketIdIndex)
                        // Only the first row seen for each bucket is checked; under the
                        // newest-first sort this is the bucket's most recently modified video.
                        if (!findBuckets.contains(bucketId)) {
                            findBuckets.add(bucketId)
                            val bucketCount = countMap[bucketId] ?: 0L
                            val path = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))

                            // A bucket whose first file is missing adds nothing to the total, even
                            // if its other files exist.
                            if (!TextUtils.isEmpty(path) && File(path).exists()) {
                                if (TextUtils.isEmpty(coverPath)) {
                                    coverPath = path
                                }
                                // e.g. A=2 and B=1 with both first files present gives 3.
                                sumCount += bucketCount
                            }
                        }
                    } while (albumCursor.moveToNext())
                }
                // The counts have been read, so the query cursor is not needed past this point.
                albumCursor.close()
            }
            // 所有视频的相册
            cursor.addRow(arrayOf("-2", "-2", AlbumBean.NAME_VIDEO_ALL, coverPath, sumCount.toString()))
            return cursor
        }
    }


    companion object {
        private val filesUri: Uri = MediaStore.Files.getContentUri("external")
        /**
         * The order of these names must match the value array passed to addRow.
         */
        private val albumColumns: Array<String> = arrayOf("_id", "bucket_id", "bucket_display_name", "_data", "count")

        fun create(context: Context): VideoAlbumLoader {
            val result = PatchProxy.proxy1Para(context, this, Companion::class.java, 2664)
            if (result.isSupported) {
                return result.result as VideoAlbumLoader
            }

            return VideoAlbumLoader(context, AlbumConst.mediaTypeSelection, videoMediaTypeArgs)
        }

        /**
         * 只加载视频类型
         */
        private val videoMediaTypeArgs: Array<String> = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())


    }
}
