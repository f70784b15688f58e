/*
 * A Parcelable, Gson-serialized image record whose identity is its path alone. equals and hashCode
 * both ignore height, width and type, so two covers with the same path collapse to one entry in
 * sets and maps.
 */
package com.lorvodex.rn.bridge.react

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImageCover(
    @SerializedName("height")
    var height: Int = 0,
    @SerializedName("width")
    var width: Int = 0,
    @SerializedName("path")
    var path: String = "",
    @SerializedName("type")
    var type: String = ""
) : Parcelable {
    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return if (other is ImageCover) {
            this.path == other.path
        } else {
            false
        }
    }

}
