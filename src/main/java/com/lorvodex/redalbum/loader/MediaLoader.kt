/*
 * Builds and runs MediaStore queries over the external Files table for images, videos or both,
 * optionally limited to one album bucket, and returns the raw cursor sorted by modification time,
 * newest first. queryMedia picks a selection string and a matching argument array from the album
 * kind and mediaType. On the newer path it packs them with sort and paging keys into a Bundle; on
 * the older path it passes them with a sortOrder string that carries LIMIT and OFFSET. Each
 * selection helper and its argument array must stay in step, because every ? is filled by
 * position.
 */
package com.lorvodex.redalbum.loader

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.content.ContentResolverCompat
import androidx.core.os.CancellationSignal
import com.lorvodex.redalbum.callback.QueryMediaFunction
import com.lorvodex.redalbum.model.AlbumBean
import com.lorvodex.redalbum.util.AlbumConst

class MediaLoader(private val context: Context) {
    /**
     * Files table on the "external" volume, where images and videos share one table and are told
     * apart by MEDIA_TYPE.
     */
    val contentUri = MediaStore.Files.getContentUri("external")
    /**
     * The Android 11+ array has "is_favorite" inserted after HEIGHT, so every later column sits
     * one index further on; read columns by name, not by position.
     */
    private val projection =
        if (AlbumConst.isAndroid11OrLater)
            arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                "is_favorite",  
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DATE_TAKEN,
            )
        else
            arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DATE_TAKEN,
            )

    /**
     * MEDIA_TYPE values as strings: "1" matches MEDIA_TYPE_IMAGE and "3" matches MEDIA_TYPE_VIDEO,
     * the same constants used in buildTypeAndAlbumArgs.
     */
    private val imageAndVideoArgs = arrayOf("1", "3")
    private val imageArgs = arrayOf("1")
    private val videoArgs = arrayOf("3")

    /**
     *  Android11 及以后分页使用bundle（见applyQueryArgs），早期需要拼接在sortOrder上
     */
    private fun getSortOrder(queryMediaFunction: QueryMediaFunction, pageNum: Int, perPageCount: Int): String {
        if (queryMediaFunction == QueryMediaFunction.QUERY_ALL) {
            return "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
        } else {
            // pageNum counts from zero: pageNum 2 with perPageCount 50 gives "LIMIT 50 OFFSET
            // 100", which is rows 101 to 150.
            return "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC LIMIT ${perPageCount} OFFSET ${pageNum * perPageCount}"
        }
    }

    private fun getArgsWithAlbumId(albumId: String): Array<String> {
        // Yields ["1", "3", albumId], in the order the three ? markers appear in
        // getMixedAlbumSelection.
        return imageAndVideoArgs + albumId
    }

    private fun buildTypeAndAlbumArgs(mediaType: Int, albumId: String): Array<String> {
        // Type first, then bucket, to match the placeholder order of getSingleTypeAlbumSelection.
        return arrayOf(
            mediaType.toString(),
            albumId
        )
    }

    private fun getMixedAlbumSelection(): String {
        // SIZE>0 leaves out zero-byte entries in every selection here.
        return "(${MediaStore.Files.FileColumns.MEDIA_TYPE}=? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE}=?) AND  ${MediaStore.Images.Media.BUCKET_ID}=? AND ${MediaStore.MediaColumns.SIZE}>0"
    }

    private fun getSingleTypeAlbumSelection(): String {
        return "${MediaStore.Files.FileColumns.MEDIA_TYPE}=? AND  ${MediaStore.Images.Media.BUCKET_ID}=? AND ${MediaStore.MediaColumns.SIZE}>0"
    }


    private fun getMixedSelection(): String {
        return "(${MediaStore.Files.FileColumns.MEDIA_TYPE}=? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE}=?) AND ${MediaStore.MediaColumns.SIZE}>0"
    }

    private fun getSingleTypeSelection(): String {
        return "${MediaStore.Files.FileColumns.MEDIA_TYPE}=? AND ${MediaStore.MediaColumns.SIZE}>0"
    }


    @RequiresApi(Build.VERSION_CODES.R)
    private fun applyQueryArgs(
        queryArgs: Bundle,
        queryMediaFunction: QueryMediaFunction,
        pageNum: Int,
        perPageCount: Int
    ) {
        // Both branches sort the same way; only the paged branch adds LIMIT and OFFSET, so
        // QUERY_ALL returns every matching row.
        if (queryMediaFunction == QueryMediaFunction.QUERY_ALL) {
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SORT_COLUMNS,
                arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED)
            )
            queryArgs.putInt(
                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
            )
        } else {
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SORT_COLUMNS,
                arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED)
            )
            queryArgs.putInt(
                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
            )
            // Same paging arithmetic as getSortOrder: OFFSET is pageNum * perPageCount.
            queryArgs.putInt(
                ContentResolver.QUERY_ARG_LIMIT, perPageCount
            )
            queryArgs.putInt(
                ContentResolver.QUERY_ARG_OFFSET, pageNum * perPageCount
            )
        }
    }

    /**
     * Returns null if the provider returns no cursor; otherwise the caller owns the cursor and
     * must close it.
     */
    fun queryMedia(album: AlbumBean, mediaType: Int, queryMediaFunction: QueryMediaFunction, pageNum: Int, perPageCount: Int): Cursor? {
        var cursor: Cursor? = null
        val selection: String
        val selectionArgs: Array<String>
        // mediaType：1 图片，2 视频，其他为图片和视频混合
        if (album.isAllAlbum() || album.isSpecialAlbumThree()) {
            // All-album and special-album-three queries have no bucket filter; mediaType 2 maps to
            // the video MEDIA_TYPE "3", not "2".
            when (mediaType) {
                1 -> {
                    selection = getSingleTypeSelection()
                    selectionArgs = imageArgs
                }
                2 -> {
                    selection = getSingleTypeSelection()
                    selectionArgs = videoArgs
                }
                else -> {
                    selection = getMixedSelection()
                    selectionArgs = imageAndVideoArgs
                }
            }
        } else {
            // Special album two ignores mediaType and bucket, so it always returns every video on
            // the volume.
            if (album.isSpecialAlbumTwo()) {
                // 特定视频文件夹
                selection = getSingleTypeSelection()
                selectionArgs = videoArgs
            } else {
                // Each branch assigns selection and selectionArgs exactly once, which lets both
                // stay val.
                when (mediaType) {
                    1 -> {
                        selection = getSingleTypeAlbumSelection()
                        selectionArgs = buildTypeAndAlbumArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, album.id)
                    }
                    2 -> {
                        selection = getSingleTypeAlbumSelection()
                        selectionArgs = buildTypeAndAlbumArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, album.id)
                    }
                    else -> {
                        // 图片和视频混合类型中带上相册的参数
                        selection = getMixedAlbumSelection()
                        selectionArgs = getArgsWithAlbumId(album.id)
                    }
                }
            }
        }
        // Above Q, both the filter and the paging go through the Bundle; at Q and below, paging is
        // written into the sortOrder string instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // 创建参数实例
            val queryArgs = Bundle()
            // SQL筛选器字串的格式运算式（类似于WHERE子句，但不含WHERE关键字），其中可包含参数标记，用问号 (?) 表示
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
            // 按照给定的顺序列出要用在筛选条件中的值，这些值会依字串中出现问号的顺序取代筛选条件中的参数标记（？）
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                selectionArgs
            )
            // This favorite match key is set only on this path, so the same album gets no favorite
            // filter on Q and below.
            if (album.isSpecialAlbumThree()) {
                queryArgs.putInt("android:query-arg-match-favorite", 3)
            }

            // Must run after the selection keys are put, because it only adds sort and paging keys
            // to the same Bundle.
            applyQueryArgs(queryArgs, queryMediaFunction, pageNum, perPageCount)

            cursor = context.contentResolver.query(
                contentUri,
                projection,
                queryArgs,
                null
            )
        } else {
            // The WHERE-style selection is the same on both paths; only the way sort and paging
            // are expressed differs.
            val sortOrder = getSortOrder(queryMediaFunction, pageNum, perPageCount)
            cursor = ContentResolverCompat.query(
                context.contentResolver,
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder,
                null as CancellationSignal?
            )
        }

        return cursor
    }
}
