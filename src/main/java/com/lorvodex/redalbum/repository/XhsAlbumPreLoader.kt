/*
 * Holds query settings shared across the album code: media type filters, the MediaStore files URI
 * for the external volume, a column projection and a default page size.
 */
package com.lorvodex.redalbum.repository

import android.net.Uri
import android.provider.MediaStore

object XhsAlbumPreLoader {

    /**
     * These strings are the MediaStore media_type values for images (1) and videos (3); the two
     * entries match the two placeholders in AlbumConst.mediaTypesSelection.
     */
    val imageAndVideoTypes: Array<String> = arrayOf(
        "1",
        "3"
    )
    val imageTypes: Array<String> = arrayOf("1")
    val videoTypes: Array<String> = arrayOf("3")

    val filesUri: Uri = MediaStore.Files.getContentUri("external")

    /**
     * Eleven columns read per file, covering identity, path, MIME type, size, duration, dimensions
     * and the three date fields.
     */
    val fileProjection: Array<String> = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.DURATION,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.MediaColumns.DATE_TAKEN
    )

    /**
     * 每页加载的默认数量
     */
    var defaultPerPageCount = 200
}
