/*
 * Describes one image or video read from a media-store cursor row or from a Parcel, with its type,
 * size, duration, path, dimensions, file URI, favorite status and three timestamps. Properties
 * have private setters, so values are fixed by the secondary constructors: fromCursor reads the
 * columns and passes them to the field constructor, which also derives uri from path. Identity
 * rests on the path alone, since equals and hashCode ignore id and every other field. Proxied
 * methods return the PatchProxy result when isSupported is set.
 */
package com.lorvodex.redalbum.model

import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import com.lorvodex.redalbum.util.AlbumConst
import com.lorvodex.robust.PatchProxy
import java.io.File

class MediaBean() : Parcelable {
    var id: Long = 0L
        private set
    var mimeType: String = ""
        private set
    var size: Long = 0L
        private set
    var duration: Long = 0L
        private set
    var path: String = ""
        private set
    var width: Int = 0
        private set
    var height: Int = 0
        private set

    var uri: String = ""
        private set

    /**
     * Decided by the MIME prefix: "video/mp4" is a video, "image/jpeg" is not, and an empty
     * mimeType (the fromCursor default) counts as not a video.
     */
    val isVideo: Boolean
        get() {
            val proxy = PatchProxy.proxy0Para(this, MediaBean::class.java, 55751)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return mimeType.startsWith("video/")
        }

    private var favoriteStatus: Int = 0 //0 未收藏，1收藏

    //文件添加时间
    private var addTime: Long = 0L

    //文件修改时间
    private var modifyTime: Long = 0L

    //照片拍摄时间
    private var takenTime: Long = 0L

    /**
     * Field order must mirror writeToParcel exactly; uri is read as stored, not rebuilt from path.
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
        favoriteStatus = parcel.readInt()
        addTime = parcel.readLong()
        modifyTime = parcel.readLong()
        takenTime = parcel.readLong()
    }

    constructor(
        id: Long, mimeType: String, path: String, size: Long, duration: Long,
        width: Int, height: Int, favoriteStatus: Int, fileAddTime: Long,
        fileModifyTime: Long, dateTakenMils: Long
    ) : this() {
        this.id = id
        this.mimeType = mimeType
        this.size = size
        this.duration = duration
        this.path = path
        this.width = width
        this.height = height
        this.uri = Uri.fromFile(File(path)).toString()
        this.favoriteStatus = favoriteStatus
        this.addTime = fileAddTime
        this.modifyTime = fileModifyTime
        this.takenTime = dateTakenMils
    }

    override fun describeContents(): Int {
        val proxy = PatchProxy.proxy0Para(this, MediaBean::class.java, 55761)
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
                MediaBean::class.java,
                55758
            )
        ) return
        dest.writeLong(id)
        dest.writeString(mimeType)
        dest.writeLong(size)
        dest.writeLong(duration)
        dest.writeString(path)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(uri)
        dest.writeInt(favoriteStatus)
        dest.writeLong(addTime)
        dest.writeLong(modifyTime)
        dest.writeLong(takenTime)
    }

    /**
     * Built from path only, in step with equals, so beans with the same path but different ids
     * share a hash and collapse into one entry in a set.
     */
    override fun hashCode(): Int {
        return 31 + path.hashCode()
    }

    override fun toString(): String {
        return "path: $path"
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, MediaBean::class.java, 55762)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Any non-MediaBean, null included, is unequal; otherwise only the paths are compared, so
        // id, size and the timestamps play no part.
        return when (other) {
            !is MediaBean -> false
            else -> path == other.path
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaBean> {
            override fun createFromParcel(parcel: Parcel): MediaBean {
                val proxy = PatchProxy.proxy1Para(parcel, this, javaClass, 55678)
                if (proxy.isSupported) {
                    return proxy.result as MediaBean
                }
                return MediaBean(parcel)
            }

            override fun newArray(size: Int): Array<MediaBean?> {
                val proxy = PatchProxy.proxy1Para(size, this, javaClass, 55680)
                if (proxy.isSupported) {
                    return proxy.result as Array<MediaBean?>
                }
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the current row without moving the cursor; each value falls back to 0 or "" when
         * its column is absent, and all of them go to the field constructor, which computes uri
         * from path.
         */
        fun fromCursor(cursor: Cursor): MediaBean {
            val proxy = PatchProxy.proxy1Para(cursor, this, Companion::class.java, 55702)
            if (proxy.isSupported) {
                return proxy.result as MediaBean
            }

            // idCol is reused for every numeric column below, so it always holds the index of the
            // column looked up most recently.
            var idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID)
            var id = 0L
            if (idCol >= 0) {
                id = cursor.getLong(idCol)
            }

            var type = ""
            val typeCol = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
            // A string is taken only when its column exists, is typed as a string and is non-null;
            // otherwise "" stays.
            if (typeCol >= 0 && Cursor.FIELD_TYPE_STRING == cursor.getType(typeCol) && cursor.getString(
                    typeCol
                ) != null
            ) {
                type = cursor.getString(typeCol)
            }
            var path = ""
            val pathCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (pathCol >= 0 && Cursor.FIELD_TYPE_STRING == cursor.getType(pathCol) && cursor.getString(
                    pathCol
                ) != null
            ) {
                path = cursor.getString(pathCol)
            }
            var size = 0L
            idCol = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
            if (idCol >= 0) {
                size = cursor.getLong(idCol)
            }
            var duration = 0L
            // Comes from the video column set; a row without that column keeps a duration of 0.
            idCol = cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
            if (idCol >= 0) {
                duration = cursor.getLong(idCol)
            }
            var width = 0
            idCol = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
            // Width and height are accepted only when stored as integers, so a null or otherwise
            // typed value leaves 0.
            if (idCol >= 0 && Cursor.FIELD_TYPE_INTEGER == cursor.getType(idCol)) {
                width = cursor.getInt(idCol)
            }
            var height = 0
            idCol = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)
            if (idCol >= 0 && Cursor.FIELD_TYPE_INTEGER == cursor.getType(idCol)) {
                height = cursor.getInt(idCol)
            }

            var addTime = 0L
            // MediaStore stores DATE_ADDED and DATE_MODIFIED in seconds, and both are kept as
            // read, without conversion.
            idCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)
            if (idCol >= 0) {
                addTime = cursor.getLong(idCol)
            }
            var modifyTime = 0L
            idCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
            if (idCol >= 0) {
                modifyTime = cursor.getLong(idCol)
            }
            //当前文件收藏状态，默认为0
            var favoriteStatus = 0
            // is_favorite is looked up only when AlbumConst.isAndroid11OrLater is true; otherwise
            // favoriteStatus stays 0 even if the column exists.
            if (AlbumConst.isAndroid11OrLater) {
                idCol = cursor.getColumnIndex("is_favorite")
                if (idCol >= 0) {
                    favoriteStatus = cursor.getInt(idCol)
                }
            }
            //照片拍摄时间
            var takenTime = 0L
            // Read with no type check; MediaStore keeps datetaken in milliseconds, unlike the two
            // date columns above.
            idCol = cursor.getColumnIndex("datetaken")
            if (idCol >= 0) {
                takenTime = cursor.getLong(idCol)
            }
            return MediaBean(
                id, type, path, size, duration, width,
                height, favoriteStatus, addTime, modifyTime, takenTime
            )
        }
    }
}
