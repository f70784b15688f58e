/*
 * Gives Android version checks and the album query pieces that depend on them. The projection and
 * the two selections are computed once, when the object is first used, from isBeforeAndroid10.
 * Before Android 10 they group rows by bucket and count them; later versions get a plain filter
 * with no count column.
 */
package com.lorvodex.redalbum.util

import android.os.Build
import android.provider.MediaStore
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object AlbumConst {

    val isAndroid11OrLater: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(
                this,
                AlbumConst::class.java,
                56126
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            // Compares the device SDK_INT with R; on an API 30 device the result is true, on API
            // 29 it is false.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        }

    /**
     * 低于 Android 10 时，查询语句中拼接 bucket_id 分组
     */
    val isBeforeAndroid10: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(
                this,
                AlbumConst::class.java,
                56125
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            // An API 28 device gives true and an API 29 device gives false; the proxy can override
            // this result before the check runs.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        }

    /**
     * COUNT(*) AS count only makes sense together with the GROUP BY in the selections below, so it
     * appears only in the pre-Android-10 branch.
     */
    val albumProjection: Array<String> = if (isBeforeAndroid10) {
        arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.Media.BUCKET_ID,
            "bucket_display_name",
            "_data",
            "COUNT(*) AS count"
        )
    } else {
        arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            "_data"
        )
    }

    /**
     * The provider wraps the selection in parentheses. The extra ")" ends that wrapper early, and
     * the wrapper's own ")" closes the trailing "(". The result is WHERE ((media_type=? OR
     * media_type=?) AND _size>0) GROUP BY (bucket_id).
     */
    val mediaTypesSelection: String = if (isBeforeAndroid10) {
        "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ") AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID
    } else {
        "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ") AND " + MediaStore.MediaColumns.SIZE + ">0"
    }

    val mediaTypeSelection: String = if (isBeforeAndroid10) {
        MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID
    } else {
        MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0"
    }
}
