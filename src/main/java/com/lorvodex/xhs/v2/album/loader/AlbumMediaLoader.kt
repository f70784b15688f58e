/*
 * Builds the media-store query behind one album's grid: createLoader picks a selection string and
 * its arguments from the album's flags and the mixed mode, and the private constructor passes them
 * to CursorLoader with a fixed external-files uri, column list and sort order. Each ? in the
 * selection is filled, in order, from selectionArgs.
 */
package com.lorvodex.xhs.v2.album.loader

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.loader.content.CursorLoader
import com.lorvodex.xhs.v2.album.entities.AlbumBean

/**
 * The media of one album, newest first, with the columns ImageBean.valueOf reads.
 * mixedMode 1 loads images and videos, 0 images only; the all-videos album loads videos only.
 */
class AlbumMediaLoader private constructor(
    context: Context, selection: String, selectionArgs: Array<String>
) : CursorLoader(context, filesUri, projection, selection, selectionArgs, "datetaken DESC") {

    /**
     * Query pieces that createLoader combines; only these are handed to the CursorLoader.
     */
    companion object {
        private val filesUri: Uri = MediaStore.Files.getContentUri("external")
        private val projection: Array<String> = arrayOf("_id", "mime_type", "_data", "_size", "duration", "width", "height")
        /**
         * Both selections drop rows whose _size is 0 or less.
         */
        private const val typesSelection = "(media_type=? OR media_type=?) AND _size>0"
        private const val typeSelection = "media_type=? AND _size>0"
        private const val bucketSelection = " AND bucket_id=?"
        private val image = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString()
        private val video = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()

        /**
         * Example: a normal album with mixedMode 1 and onlyShowImg false gives "(media_type=? OR
         * media_type=?) AND _size>0 AND bucket_id=?" with args [image, video, mId].
         */
        fun createLoader(context: Context, album: AlbumBean, mixedMode: Int): AlbumMediaLoader {
            // Checked first, so mixedMode and onlyShowImg have no effect on the all-videos album.
            if (album.isAllVideo) {
                return AlbumMediaLoader(context, typeSelection, arrayOf(video))
            }
            // Any mixedMode other than 1 means images only.
            val mixed = mixedMode == 1 && !album.onlyShowImg
            val selection = if (mixed) typesSelection else typeSelection
            val args = if (mixed) arrayOf(image, video) else arrayOf(image)
            return if (album.isAll) {
                AlbumMediaLoader(context, selection, args)
            } else {
                // The bucket id is appended last to match the placeholder that bucketSelection
                // adds at the end.
                AlbumMediaLoader(context, selection + bucketSelection, args + album.mId)
            }
        }
    }
}
