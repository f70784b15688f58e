/*
 * Holds one extension entry of a dots message, read from JSON with Gson, and parcelable so it can
 * pass between Android components.
 */
package com.lorvodex.entities.diandian

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DotsExtMessage(
        @SerializedName("type")
        val type: String = "",
        @SerializedName("count")
        val count: Int = 0,
        @SerializedName("cursor")
        val cursor: String = "",
        @SerializedName("content")
        val content: String = "",    // 扩展内容
        @SerializedName("msg_id")
        val msgId: String = "",
) : Parcelable {

    /**
     * Any non-empty cursor counts as an anchor; the default empty cursor does not.
     */
    fun isAvailAnchor() = cursor.isNotEmpty()
}
