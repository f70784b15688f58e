/*
 * Models one media item in the album: a local image or video read from a media cursor, or a marker
 * entry for the camera. It passes between components as a hand-written Parcelable. A bean is built
 * by valueOf from a Cursor row, by CREATOR from a Parcel, or through the field constructor.
 * Identity rests on path alone, so equals, hashCode and any set or map lookup treat two beans with
 * the same path as one item. Most methods first ask PatchProxy with a fixed id and return its
 * result when isSupported is true, else run their own body.
 */
package com.lorvodex.xhs.v2.album.entities

import android.annotation.SuppressLint
import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.lorvodex.robust.PatchProxy

import java.io.File

class ImageBean : Parcelable {
    var id: Long = 0
    var mimeType: String = ""
    var path: String = ""
    var uri: String = ""
    var tagText: String = ""
    var size: Long = 0
    var duration: Long = 0
    var width: Int = 0
    var height: Int = 0

    var httpIsLoadSuccess: Int = 0  //网图下载状态
    /**
     * Neither the field constructor nor valueOf sets this, so it stays 0 unless assigned or
     * restored from a parcel.
     */
    var ignorePreview: Int = 0
    constructor()
    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other makes every later field read the wrong bytes. Null strings are turned into empty
     * strings.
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
        tagText = parcel.readString() ?: ""
        httpIsLoadSuccess = parcel.readInt()
        ignorePreview = parcel.readInt()
    }

    constructor(
        id: Long,
        mimeType: String,
        path: String,
        size: Long,
        duration: Long,
        width: Int,
        height: Int,
        tagText: String,
        httpIsLoadSuccess: Int,
    ) : this() {
        this.id = id
        this.mimeType = mimeType
        this.size = size
        this.duration = duration
        this.path = path
        this.width = width
        this.height = height
        this.uri = Uri.fromFile(File(path)).toString()
        this.tagText = tagText
        this.httpIsLoadSuccess = httpIsLoadSuccess
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, ImageBean::class.java, 1586)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Only path is compared, so beans that differ in id, size or mimeType still count as
        // equal; hashCode must keep using the same key.
        if (other !is ImageBean) {
            return false
        }
        return this.path == other.path
    }

    val isImage: Boolean
        get() {
            val proxy = PatchProxy.proxy0Para(this, ImageBean::class.java, 1573)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            // An empty or malformed mimeType makes both isImage and isVideo false.
            return mimeType.startsWith("image/")
        }

    val isCameraEntry: Boolean
        get() {
            val proxy = PatchProxy.proxy0Para(this, ImageBean::class.java, 1579)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            // A bean whose path equals PATH_CAMERA_ENTRY marks the camera tile instead of a real
            // file.
            return PATH_CAMERA_ENTRY == path
        }

    val isVideo: Boolean
        get() {
            val proxy = PatchProxy.proxy0Para(this, ImageBean::class.java, 1576)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return mimeType.startsWith("video/")
        }

    val whRatio: Float
        get() {
            val proxy = PatchProxy.proxy0Para(this, ImageBean::class.java, 1582)
            if (proxy.isSupported) {
                return proxy.result as Float
            }
            // Example: 1080 by 1920 gives 0.5625. A zero height, as valueOf produces for a missing
            // height, returns -1 instead of dividing by zero.
            return if (height != 0) width.toFloat() / height else -1f
        }

    fun mainType(): String {
        val proxy = PatchProxy.proxy0Para(this, ImageBean::class.java, 1588)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // Returns the part before the first slash, e.g. "video/mp4" gives "video". A mimeType with
        // no slash, or one starting with "/", gives "".
        if (this.mimeType.isEmpty()) {
            return ""
        }
        val i = this.mimeType.indexOf('/')
        return if (i <= 0) {
            ""
        } else this.mimeType.substring(0, i)
    }

    /**
     * Derived from path only, so beans equal under equals always share a hash.
     */
    override fun hashCode(): Int {
        return this.path.hashCode() + 31
    }

    override fun toString(): String {
        return "path: $path"
    }

    override fun describeContents(): Int {
        val proxy = PatchProxy.proxy0Para(this, ImageBean::class.java, 1585)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (PatchProxy.proxyVoid2Para(
                dest,
                flags,
                this,
                ImageBean::class.java,
                1584
            )
        ) {
            return
        }
        // This write order is the contract the Parcel constructor reads back; keep both in step.
        dest.writeLong(id)
        dest.writeString(mimeType)
        dest.writeLong(size)
        dest.writeLong(duration)
        dest.writeString(path)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(uri)
        dest.writeString(tagText)
        dest.writeInt(httpIsLoadSuccess)
        dest.writeInt(ignorePreview)
    }

    companion object {

        const val PATH_CAMERA_ENTRY = "com.lorvodex.xhs.album.camera_entry"

        @JvmField
        val CREATOR: Parcelable.Creator<ImageBean> = object : Parcelable.Creator<ImageBean> {
            // Unless PatchProxy supplies an instance, this delegates to the Parcel constructor.
            override fun createFromParcel(parcel: Parcel): ImageBean {
                val proxy = PatchProxy.proxy1Para(parcel, this, javaClass, 1524)
                return if (proxy.isSupported) {
                    proxy.result as ImageBean
                } else ImageBean(parcel)
            }

            @Suppress("UNCHECKED_CAST")
            override fun newArray(size: Int): Array<ImageBean?> {
                val proxy = PatchProxy.proxy1Para(size, this, javaClass, 1525)
                return if (proxy.isSupported) {
                    proxy.result as Array<ImageBean?>
                } else arrayOfNulls(size)
            }
        }

        @SuppressLint("Range")
        fun valueOf(cursor: Cursor): ImageBean {
            val proxy = PatchProxy.proxy1Para(cursor, this, Companion::class.java, 1552)
            if (proxy.isSupported) {
                return proxy.result as ImageBean
            }
            // Reads one row by column name; the cursor must already be positioned on a row.
            val id = cursor.getLong(cursor.getColumnIndex("_id"))
            // Column type 3 is Cursor.FIELD_TYPE_STRING. A null or non-string mime_type or _data
            // becomes "" instead of failing.
            val mimeType =
                if (3 == cursor.getType(cursor.getColumnIndex("mime_type")) && cursor.getString(
                        cursor.getColumnIndex(
                            "mime_type"
                        )
                    ) != null
                ) cursor.getString(
                    cursor.getColumnIndex("mime_type")
                ) else ""
            val path = if (3 == cursor.getType(cursor.getColumnIndex("_data")) && cursor.getString(
                    cursor.getColumnIndex("_data")
                ) != null
            ) cursor.getString(cursor.getColumnIndex("_data")) else ""
            val size = cursor.getLong(cursor.getColumnIndex("_size"))
            val duration = cursor.getLong(cursor.getColumnIndex("duration"))
            // Type 1 is Cursor.FIELD_TYPE_INTEGER. Any other type, such as null, gives 0, which
            // later makes whRatio return -1.
            val width =
                if (1 == cursor.getType(cursor.getColumnIndex("width"))) cursor.getInt(cursor.getColumnIndex("width")) else 0
            val height =
                if (1 == cursor.getType(cursor.getColumnIndex("height"))) cursor.getInt(
                    cursor.getColumnIndex(
                        "height"
                    )
                ) else 0
            // tagText starts empty and httpIsLoadSuccess starts at 0. uri comes from path through
            // the field constructor, even when path is "".
            return ImageBean(id, mimeType, path, size, duration, width, height, "", 0)
        }
    }

}
