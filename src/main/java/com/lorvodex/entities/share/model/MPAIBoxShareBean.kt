/*
 * Share payload of five strings. Gson fills it from JSON through the serialized names, and Android
 * passes it between components as a Parcelable. Each override except hashCode and toString first
 * calls PatchProxy with its own numeric key. When the proxy result reports support, that result
 * replaces the method body. The Parcel constructor and writeToParcel must keep the same five-field
 * order.
 */
package com.lorvodex.entities.share.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

/**
 * mp ai盒子 分享
 */
data class MPAIBoxShareBean(
    @SerializedName("pageUrl")
    var pageUrl: String = "",
    @SerializedName("id")
    var id: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("desc")
    var desc: String = "",
    @SerializedName("imageUrl")
    var imageUrl: String = "",
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string read back
     * becomes "", so a round trip never produces null fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A true return means the proxy handled the call, so nothing is written to dest.
        if (PatchProxy.proxyVoid2Para(dest, flags, this, MPAIBoxShareBean::class.java, 2815)) return
        dest.writeString(pageUrl)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        val result = PatchProxy.proxy0Para(this, MPAIBoxShareBean::class.java, 2817)
        // Falls back to 0, declaring no special contents such as file descriptors in the parcel.
        return if (result.isSupported) result.result as Int else 0
    }

    companion object CREATOR : Parcelable.Creator<MPAIBoxShareBean> {
        override fun createFromParcel(parcel: Parcel): MPAIBoxShareBean {
            val result = PatchProxy.proxy1Para(parcel, this, CREATOR::class.java, 2775)
            // Without proxy support, this delegates to the Parcel constructor, which consumes five
            // strings from the current parcel position.
            return if (result.isSupported) result.result as MPAIBoxShareBean else MPAIBoxShareBean(
                parcel
            )
        }

        override fun newArray(size: Int): Array<MPAIBoxShareBean?> {
            val result = PatchProxy.proxy1Para(size, this, CREATOR::class.java, 2777)
            return if (result.isSupported) result.result as Array<MPAIBoxShareBean?> else arrayOfNulls(
                size
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, MPAIBoxShareBean::class.java, 2824)
        if (result.isSupported) return result.result as Boolean

        // Compares the same five fields that hashCode combines, so equal beans always get equal
        // hash codes.
        if (this === other) return true
        if (other !is MPAIBoxShareBean) return false
        val that = other as MPAIBoxShareBean

        if (pageUrl != that.pageUrl) return false
        if (id != that.id) return false
        if (title != that.title) return false
        if (desc != that.desc) return false
        if (imageUrl != that.imageUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the five fields in declaration order with multiplier 31. Unlike equals, this
        // method has no proxy check.
        var result = pageUrl.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + imageUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "MPAIBoxShareBean(pageUrl=$pageUrl, id=$id, title=$title, desc=$desc, imageUrl=$imageUrl)"
    }
}
