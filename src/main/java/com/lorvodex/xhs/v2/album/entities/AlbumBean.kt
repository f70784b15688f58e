/*
 * Describes one album (media bucket) for a picker, built from a MediaStore cursor row via valueOf,
 * from explicit fields, or from a Parcel. Two reserved ids in the companion mark the synthetic
 * entries for all media and all videos, which isAll and isAllVideo detect by comparing mId.
 * writeToParcel and the Parcel constructor must keep the same field order: id, cover path, display
 * name, count, then one byte for onlyShowImg.
 */
package com.lorvodex.xhs.v2.album.entities

import android.annotation.SuppressLint
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore

class AlbumBean() : Parcelable {
    companion object {
        val NAME_ALBUM_ALL = "全部"
        /**
         * Reserved id for the combined entry; isAll is true only when mId equals this exact
         * string.
         */
        const val ID_ALBUM_ALL = "-1"
        val NAME_VIDEO_ALL = "视频"
        const val ID_VIDEO_ALL = "-2"

        // Column type 3 is Cursor.FIELD_TYPE_STRING; missing or non-string values become ""
        @SuppressLint("Range")
        fun valueOf(cursor: Cursor): AlbumBean {
            val id: String
            val coverPath: String
            val count: Long
            if (3 == cursor.getType(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
                && cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)) != null
            ) {
                id =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
            } else {
                id = ""
            }
            if (3 == cursor.getType(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                && cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)) != null
            ) {
                coverPath =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
            } else {
                coverPath = ""
            }
            val displayName: String =
                if (3 == cursor.getType(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                    && cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)) != null
                ) {
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                } else {
                    ""
                }
            // "count" is not a MediaStore column, so the query that feeds valueOf has to supply a
            // column with that alias.
            count = cursor.getLong(cursor.getColumnIndex("count"))
            // onlyShowImg and isVideoAlbum keep their false defaults here.
            return AlbumBean(id, coverPath, displayName, count)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AlbumBean> = object : Parcelable.Creator<AlbumBean> {
            override fun createFromParcel(source: Parcel): AlbumBean {
                return AlbumBean(source)
            }

            override fun newArray(size: Int): Array<AlbumBean?> {
                return arrayOfNulls<AlbumBean>(size)
            }
        }
    }

    var mId = ""
    var coverPath = ""
    var displayName = ""
        get() = if ("XHS" == field) "示例应用" else field

    var count: Long = 0
    var onlyShowImg = false

    /**
     * Not written to the parcel, so an instance rebuilt from a Parcel always has false here.
     */
    var isVideoAlbum: Boolean = false

    val isAll: Boolean
        get() = ID_ALBUM_ALL == mId

    val isAllVideo: Boolean
        get() = ID_VIDEO_ALL == mId

    constructor(id: String, coverPath: String, albumName: String, count: Long) : this() {
        this.mId = id
        this.coverPath = coverPath
        this.displayName = albumName
        this.count = count
    }

    constructor(source: Parcel) : this() {
        // Reads must follow writeToParcel's order exactly; a null string becomes "".
        mId = source.readString() ?: ""
        coverPath = source.readString() ?: ""
        displayName = source.readString() ?: ""
        count = source.readLong()
        // Any byte other than 1 reads back as false.
        onlyShowImg = source.readByte().toInt() == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mId)
        dest.writeString(coverPath)
        dest.writeString(displayName)
        dest.writeLong(count)
        dest.writeByte(if (onlyShowImg) 1 else 0.toByte())
    }

}
