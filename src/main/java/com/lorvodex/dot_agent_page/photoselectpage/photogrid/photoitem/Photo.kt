/*
 * Holds one gallery image's id, uri, MIME type, pixel size, date added and album. Two photos are
 * equal only when all eight fields match, and hashCode folds the same eight fields. That makes a
 * Photo usable as a map or set key, and lets data classes that hold one, such as PhotoItemModel,
 * compare by content. toString prints every field for logging.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem

import com.lorvodex.robust.PatchProxy

/**
 * 单个图片的数据模型
 */
class Photo(
    val photoId: Long,
    val uri: String,
    val mimeType: String,
    val width: Int,
    val height: Int,
    val dateAdded: Long,
    val albumId: Long,
    val albumName: String,
) {

    override fun equals(other: Any?): Boolean {
        // When the proxy reports the call as supported, its result is returned and none of the
        // field comparisons below run.
        val proxyResult = PatchProxy.proxy1Para(other, this, Photo::class.java, 85249)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }

        // The identity check is a shortcut. The type check makes any non-Photo value, including
        // null, unequal.
        if (this === other) return true
        if (other !is Photo) return false

        if (photoId != other.photoId) return false
        if (uri != other.uri) return false
        if (mimeType != other.mimeType) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (dateAdded != other.dateAdded) return false
        if (albumId != other.albumId) return false
        if (albumName != other.albumName) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order equals checks them, multiplying by 31 each step, so
        // two photos that equals accepts always produce the same hash.
        var result = photoId.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + mimeType.hashCode()
        // width and height are already Int, so they are added directly. The Long and String fields
        // go through their own hashCode.
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + dateAdded.hashCode()
        result = 31 * result + albumId.hashCode()
        result = 31 * result + albumName.hashCode()
        return result
    }

    override fun toString(): String {
        return "Photo(id=$photoId, uri=$uri, mimeType=$mimeType, width=$width, height=$height, dateAdded=$dateAdded, albumId=$albumId, albumName=$albumName)"
    }


}
