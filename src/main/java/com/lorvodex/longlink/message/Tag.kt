/*
 * Defines a key/value string pair that can cross a Parcel, written and read as key then value.
 * Equality and hashing both use exactly key and value, so equal tags hash alike in sets and maps.
 * All overrides except hashCode first let PatchProxy answer the call.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 标签
 */
data class Tag(
        val key: String,
        val value: String
) : Parcelable {
    /**
     * A null string read from the parcel becomes "", so key and value are never null after a read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val patchEvent = PatchProxy.proxyVoid2Para(parcel, flags, this, Tag::class.java, 43629)
        if(patchEvent){
            return
        }
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        val patchEvent: PatchProxyResult = PatchProxy.proxy0Para(this, Tag::class.java, 43631)
        return if(patchEvent.isSupported){
            patchEvent.result as Int
        }else 0
    }

    override fun hashCode(): Int {
        // Example: Tag("a", "b") hashes to 97 * 31 + 98 = 3105. Unlike equals, this method is not
        // routed through PatchProxy.
        return key.hashCode() * 31 + value.hashCode()
    }

    /**
     * Replaces the data class equality with the same key and value comparison; any non-Tag,
     * including null, gives false.
     */
    override fun equals(other: Any?): Boolean {
        val patchEvent: PatchProxyResult = PatchProxy.proxy1Para(other, this, Tag::class.java, 43632)
        if(patchEvent.isSupported){
            return patchEvent.result as Boolean
        }
        if (other is Tag) {
            return key == other.key && value == other.value
        }
        return false
    }
    companion object CREATOR : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag {
            val patchEvent: PatchProxyResult = PatchProxy.proxy1Para(parcel, this, Tag.CREATOR::class.java, 43588)
            if(patchEvent.isSupported){
                return patchEvent.result as Tag
            }
            return Tag(parcel)
        }

        override fun newArray(size: Int): Array<Tag?> {
            val patchEvent: PatchProxyResult = PatchProxy.proxy1Para(size, this, Tag.CREATOR::class.java, 43590)
            if(patchEvent.isSupported){
                return patchEvent.result as Array<Tag?>
            }
            return arrayOfNulls(size)
        }
    }
}
