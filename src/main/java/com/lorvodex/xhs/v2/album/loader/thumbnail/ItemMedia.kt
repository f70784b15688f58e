/*
 * Adapts an ImageBean to Media so the thumbnail loader can choose between a MediaStore content URI
 * and a plain file path.
 */
package com.lorvodex.xhs.v2.album.loader.thumbnail

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import com.lorvodex.xhs.v2.album.entities.ImageBean

class ItemMedia(private val item: ImageBean) : Media {
    
    override val isVideo: Boolean
        get() = item.isVideo

    /**
     * Only a positive id counts, so an id of zero or below sends the loader to the file-path
     * route.
     */
    override val hasId: Boolean
        get() = item.id > 0

    override val contentUri: Uri
        get() = buildContentUri(item)

    override val path: String
        get() = item.path

    /**
     * Picks the video or images MediaStore table on the external volume and appends the id; the
     * URI is rebuilt on every contentUri read.
     */
    private fun buildContentUri(bean: ImageBean): Uri {
        return if (bean.isVideo) {
            ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), bean.id)!!
        } else {
            ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), bean.id)!!
        }
    }
}
