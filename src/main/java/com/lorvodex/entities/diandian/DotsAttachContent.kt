/*
 * Holds one attachment payload of a dots share message: Gson fills it from the JSON keys named in
 * each @SerializedName, and @Parcelize generates the Parcelable code that carries it between
 * Android components. The payload has a type, a card, an anchor, an extra, unread state and a list
 * of extra messages. isAvailAnchor checks the unread cursor. The hand-written equals and hashCode
 * keep value semantics over all eight fields, including the nested extra and list.
 */
package com.lorvodex.entities.diandian

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DotsAttachContent(
        @SerializedName("type") val type: DianDianShareMessageType? = null,
        @SerializedName("data") val data: IDianDianCardBean? = null,
        @SerializedName("anchor_type") val anchorType: String = "",
        @SerializedName("anchor_id") val anchorId: String = "",
        @SerializedName("extra") val extra: DotsAttachContentExtra? = null,
        @SerializedName("unread_count") val unreadCount: Int = 0,
        @SerializedName("unread_cursor") val unreadCursor: String = "",
        @SerializedName("extMessage") val extMessage: List<DotsExtMessage> = emptyList()
) : Parcelable {
    // the anchor is usable unless unreadCursor is the "-1" placeholder
    fun isAvailAnchor(): Boolean {
        // A default instance has an empty unreadCursor, which is not "-1", so it reports an
        // available anchor.
        return unreadCursor != UN_USE_ANCHOR
    }

    companion object {
        const val UN_USE_ANCHOR = "-1"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DotsAttachContent) return false

        // The same eight fields are checked here as hashCode folds in, so equal objects always
        // hash equal. Nested fields are compared through their own equals.
        if (type != other.type) return false
        if (data != other.data) return false
        if (anchorType != other.anchorType) return false
        if (anchorId != other.anchorId) return false
        if (extra != other.extra) return false
        if (unreadCount != other.unreadCount) return false
        if (unreadCursor != other.unreadCursor) return false
        if (extMessage != other.extMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0. Each step multiplies the running value by 31 and adds the next
        // field's hash, so field order affects the value, and Int overflow simply wraps.
        var result = type?.hashCode() ?: 0
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + anchorType.hashCode()
        result = 31 * result + anchorId.hashCode()
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + unreadCount
        result = 31 * result + unreadCursor.hashCode()
        result = 31 * result + extMessage.hashCode()
        return result
    }

}
