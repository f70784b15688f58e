/*
 * Holds one album entry built either from a media-store cursor row or from a Parcel, and written
 * back to a Parcel to pass it between components. Most accessors and methods first call PatchProxy
 * with their own numeric key and return its result when isSupported is set; otherwise they run
 * their own body. fromCursor maps named columns into the secondary constructor, while the Parcel
 * constructor and writeToParcel must handle the same five fields in the same order.
 */
package com.lorvodex.redalbum.model

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.lorvodex.robust.PatchProxy

class AlbumBean() : Parcelable {

    var id: String = ""
    var coverPath: String = ""
    /**
     * The backing field keeps the raw name and only reads are mapped: a stored "XHS" is returned
     * as the fixed label, and any other value, including "", comes back unchanged.
     */
    var displayName: String = ""
        get() {
            val proxy = PatchProxy.proxy0Para(this, AlbumBean::class.java, 55610)
            if (proxy.isSupported) {
                return proxy.result as String
            }
            return if ("XHS" == field) "示例应用" else field
        }
    var count: Long = 0

    /**
     * Only Show Image
     */
    var onlyShowImg: Boolean = false

    /**
     * Not part of the Parcel layout, so a copy rebuilt through CREATOR starts with false.
     */
    var isVideoAlbum = false
        get() {
            val proxy = PatchProxy.proxy0Para(this, AlbumBean::class.java, 55615)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, AlbumBean::class.java, 55617)) {
                return
            }
            field = value
        }

    /**
     * Written only by setFavoriteAlbum and read only by toString; it is not parceled either.
     */
    private var isFavoriteAlbum = false

    /**
     * Matches the sentinel id "-1"; the next two methods do the same for "-2" and "-3". An empty
     * id, the default and the fromCursor fallback, matches none of them.
     */
    fun isAllAlbum() = PatchProxy.proxy0Para(this, AlbumBean::class.java, 55623).let {
        if (it.isSupported) {
            return@let it.result as Boolean
        }
        "-1" == id
    }

    fun isSpecialAlbumTwo() = PatchProxy.proxy0Para(this, AlbumBean::class.java, 55624).let {
        if (it.isSupported) {
            return@let it.result as Boolean
        }
        "-2" == id
    }

    fun isSpecialAlbumThree() = PatchProxy.proxy0Para(this, AlbumBean::class.java, 55625).let {
        if (it.isSupported) {
            return@let it.result as Boolean
        }
        "-3" == id
    }

    fun setFavoriteAlbum(favoriteAlbum: Boolean) {
        if (PatchProxy.proxyVoid1Para(favoriteAlbum, this, AlbumBean::class.java, 55621)) {
            return
        }
        isFavoriteAlbum = favoriteAlbum
    }

    /**
     * Goes through the property setters, so albumName is stored as given and the "XHS" mapping
     * applies only when displayName is read.
     */
    constructor(id: String, coverPath: String, albumName: String, count: Long) : this() {
        this.id = id
        this.coverPath = coverPath
        this.displayName = albumName
        this.count = count
    }

    /**
     * Reads in writeToParcel order; a null string becomes "" and any byte other than 1 means
     * false.
     */
    constructor(parcel: Parcel):this() {
        id = parcel.readString() ?: ""
        coverPath = parcel.readString() ?: ""
        displayName = parcel.readString() ?: ""
        count = parcel.readLong()
        onlyShowImg = parcel.readByte().toInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (PatchProxy.proxyVoid2Para(
                dest,
                flags,
                this,
                AlbumBean::class.java,
                55627
            )
        ) return
        dest.writeString(id)
        dest.writeString(coverPath)
        // This goes through the getter, so a raw "XHS" is written as the mapped label, and the
        // rebuilt copy stores the label rather than "XHS".
        dest.writeString(displayName)
        dest.writeLong(count)
        dest.writeByte((if (onlyShowImg) 1 else 0).toByte());
    }

    override fun describeContents(): Int {
        val proxy = PatchProxy.proxy0Para(this, AlbumBean::class.java, 55629)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AlbumBean> {
            override fun createFromParcel(parcel: Parcel): AlbumBean {
                val proxy = PatchProxy.proxy1Para(parcel, this, javaClass, 55580)
                if (proxy.isSupported) {
                    return proxy.result as AlbumBean
                }
                return AlbumBean(parcel)
            }

            override fun newArray(size: Int): Array<AlbumBean?> {
                val proxy = PatchProxy.proxy1Para(size, this, javaClass, 55581)
                if (proxy.isSupported) {
                    return proxy.result as Array<AlbumBean?>
                }
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the current row without moving the cursor; a missing column leaves its default, so
         * a row with none of these columns yields empty strings and a count of 0.
         */
        fun fromCursor(cursor: Cursor): AlbumBean {
            val proxy = PatchProxy.proxy1Para(cursor, this, Companion::class.java, 55595)
            if (proxy.isSupported) {
                return proxy.result as AlbumBean
            }
            var id = ""
            val idCol = cursor.getColumnIndex("bucket_id")
            // Taken only when bucket_id exists, is typed as a string and is non-null; the other
            // string columns below follow the same rule.
            if (idCol >= 0 && Cursor.FIELD_TYPE_STRING == cursor.getType(idCol) && cursor.getString(
                    idCol
                ) != null
            ) {
                id = cursor.getString(idCol)
            }
            var coverPath = ""

            val coverPathCol = cursor.getColumnIndex("_data")
            if (coverPathCol >= 0 && Cursor.FIELD_TYPE_STRING == cursor.getType(coverPathCol) && cursor.getString(
                    coverPathCol
                ) != null
            ) {
                coverPath = cursor.getString(coverPathCol)
            }

            var displayName = ""
            val displayNameCol = cursor.getColumnIndex("bucket_display_name")
            if (displayNameCol >= 0 && Cursor.FIELD_TYPE_STRING == cursor.getType(displayNameCol) && cursor.getString(
                    displayNameCol
                ) != null
            ) {
                displayName = cursor.getString(displayNameCol)
            }
            var count = 0L
            val countCol = cursor.getColumnIndex("count")
            // Unlike the string columns, count is read with getLong and no type check.
            if (countCol >= 0) {
                count = cursor.getLong(countCol)
            }
            return AlbumBean(id, coverPath, displayName, count)
        }
    }


    override fun toString(): String {
        return "AlbumBean(mId='$id', coverPath='$coverPath', " +
                "displayName='$displayName', count=$count, " +
                "onlyShowImg=$onlyShowImg, isVideoAlbum=$isVideoAlbum, " +
                "isFavoriteAlbum=$isFavoriteAlbum)"
    }
}
