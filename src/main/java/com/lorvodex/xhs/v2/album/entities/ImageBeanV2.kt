/*
 * Holds one album media item (path, content uri, id, size in pixels, duration, byte size and MIME
 * type) and passes it between Android components as a Parcelable. Identity rests on path alone, so
 * equals and hashCode agree and collections treat two beans with the same path as one item. The
 * parcel constructor and writeToParcel must read and write the fields in one fixed order. Most
 * methods first ask PatchProxy for a result and return it when isSupported is true, running the
 * local logic only otherwise.
 */
package com.lorvodex.xhs.v2.album.entities

import android.os.Parcel
import android.os.Parcelable
import com.lorvodex.robust.PatchProxy

open class ImageBeanV2 : Parcelable {

    /**
     * path is the only key used by equals and hashCode and is also matched against
     * PATH_CAMERA_ENTRY; it defaults to the empty string, so two beans built with the no-argument
     * constructor are equal.
     */
    var path: String = ""
    var uri: String = ""

    var id: Long = 0L
    var width: Int = 0
    var height: Int = 0

    var duration: Long = 0

    var size: Long = 0L

    //mediaType 图片or 视频 image or video
    var mimeType: String = ""

    constructor() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, mimeType, size,
     * duration, path, width, height, uri); a null string from the parcel becomes the empty string
     * so the non-null fields stay non-null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        mimeType = parcel.readString() ?: ""
        size = parcel.readLong()
        duration = parcel.readLong()
        path = parcel.readString() ?: ""
        width = parcel.readInt()
        height = parcel.readInt()
        uri = parcel.readString() ?: ""
    }

    /**
     * Positional order differs from the parcel order: path is the third argument here but the
     * fifth field in the parcel, and uri comes last in both.
     */
    constructor(
        id: Long,
        mimeType: String,
        path: String,
        size: Long,
        duration: Long,
        width: Int,
        height: Int,
        uri :String
    ) : this() {
        this.id = id
        this.mimeType = mimeType
        this.size = size
        this.duration = duration
        this.path = path
        this.width = width
        this.height = height
        this.uri = uri
    }

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, ImageBeanV2::class.java, 1669)
        if (result.isSupported) {
            return result.result as Boolean
        }

        // Any other type, including null, is never equal.
        if (other !is ImageBeanV2) {
            return false
        }

        // Only path is compared, so a bean with the same path but a different uri, id or size
        // still counts as equal.
        return this.path == other.path
    }

    override fun hashCode(): Int {
        // Built from path alone so that beans equal under equals always share a hash code.
        return 31 + path.hashCode()
    }

    /**
     * Returns the part of mimeType before the first slash, e.g. "video/mp4" gives "video"; a blank
     * type, a type with no slash, or one starting with "/" gives "".
     */
    fun mainType(): String {
        val result = PatchProxy.proxy0Para(this, ImageBeanV2::class.java, 1670)
        if (result.isSupported) {
            return result.result as String
        }

        if (mimeType.isBlank()) {
            return ""
        }
        val firstIndex = mimeType.indexOf('/')
        if (firstIndex <= 0) {
            return ""
        }
        return mimeType.substring(0, firstIndex)
    }

    val isImage: Boolean
        get() {
            val result = PatchProxy.proxy0Para(this, ImageBeanV2::class.java, 1663)
            if (result.isSupported) {
                return result.result as Boolean
            }

            // A case-sensitive prefix check, so "image/png" is true while a blank mimeType is
            // false for both this and isVideo.
            return mimeType.startsWith("image/")
        }

    val isVideo: Boolean
        get() {
            val result = PatchProxy.proxy0Para(this, ImageBeanV2::class.java, 1664)
            if (result.isSupported) {
                return result.result as Boolean
            }

            return mimeType.startsWith("video/")
        }


    val isCameraEntry: Boolean
        get() {
            val result = PatchProxy.proxy0Para(this, ImageBeanV2::class.java, 1665)
            if (result.isSupported) {
                return result.result as Boolean
            }

            // True only for a bean whose path equals the PATH_CAMERA_ENTRY constant rather than a
            // real file path.
            return this.path == PATH_CAMERA_ENTRY
        }

    val whRatio: Float
        get() {
            val result = PatchProxy.proxy0Para(this, ImageBeanV2::class.java, 1666)
            if (result.isSupported) {
                return result.result as Float
            }

            // Width over height, e.g. 1920 by 1080 gives about 1.78; a zero height returns -1
            // instead of dividing by zero.
            return if (height != 0) width.toFloat() / height else -1f
        }

    override fun toString(): String {
        return "path=$path, uri=$uri, w=$width, h=$height, duration=$duration, size=$size, type=$mimeType"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (PatchProxy.proxyVoid2Para(parcel, flags, this, ImageBeanV2::class.java, 1667)) {
            return
        }

        // Keep this order in step with the parcel constructor; reordering either one shifts every
        // field read after it.
        parcel.writeLong(id)
        parcel.writeString(mimeType)
        parcel.writeLong(size)
        parcel.writeLong(duration)
        parcel.writeString(path)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(uri)
    }

    override fun describeContents(): Int {
        val result = PatchProxy.proxy0Para(this, ImageBeanV2::class.java, 1668)
        if (result.isSupported) {
            return result.result as Int
        }

        // 0 means the parcel carries no file descriptors.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageBeanV2> =
            object : Parcelable.Creator<ImageBeanV2> {
                override fun createFromParcel(parcel: Parcel): ImageBeanV2 {
                    val result = PatchProxy.proxy1Para(parcel, this, javaClass, 1621)
                    if (result.isSupported) {
                        return result.result as ImageBeanV2
                    }

                    return ImageBeanV2(parcel)
                }

                override fun newArray(size: Int): Array<ImageBeanV2?> {
                    val result = PatchProxy.proxy1Para(size, this, javaClass, 1623)
                    if (result.isSupported) {
                        return result.result as Array<ImageBeanV2?>
                    }
                    // The returned array holds only nulls until the caller fills it.
                    return arrayOfNulls(size)
                }
            }

        const val PATH_CAMERA_ENTRY: String = "com.lorvodex.xhs.album.camera_entry"
    }
}
