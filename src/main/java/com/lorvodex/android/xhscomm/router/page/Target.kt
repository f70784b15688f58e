/*
 * Holds an id and name pair, parcelled id first, then name; either may be null.
 */
package com.lorvodex.android.xhscomm.router.page

import android.os.Parcel
import android.os.Parcelable

class Target constructor(var id: String?, var name: String?) : Parcelable {
    /**
     * Equality uses only the id, compared case-sensitively. A blank id never equals anything,
     * including itself. Example: Target("a", "x") equals Target("a", "y").
     */
    override fun equals(other: Any?) = if (id.isNullOrBlank()) {
        false
    } else {
        other?.run {
            other is Target && id?.equals(other.id, false) == true
        } ?: false
    }

    override fun describeContents(): Int = 0

    override fun hashCode() = id?.hashCode() ?: 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
        }
    }

    class Creator : Parcelable.Creator<Target> {
        /**
         * Reads id then name, matching writeToParcel.
         */
        override fun createFromParcel(source: Parcel) = Target(source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<Target>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
