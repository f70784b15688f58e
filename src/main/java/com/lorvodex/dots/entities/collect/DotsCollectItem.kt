/*
 * Gson-mapped saved message entry whose fields fall back to empty, zero or null when missing from
 * JSON. It adds a lookup key and an expiry flag derived from those fields.
 */
package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

data class DotsCollectItem(
    @SerializedName("session_id") val sessionId: String = "",
    @SerializedName("msg_id") val msgId: String = "",
    @SerializedName("version") val version: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("summary") val summary: String = "",
    @SerializedName("cover") val cover: DotsCollectCover? = null,
    @SerializedName("msg_time") val msgTime: Long = 0L,
    @SerializedName("active_time") val activeTime: Long = 0L,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("link") val link: String? = null
) {
    /**
     * Uses msgId, or link when msgId is empty, or an empty string when link is also null.
     */
    val uniqueKey: String
        get() = msgId.ifEmpty { link.orEmpty() }

    /**
     * True only for status 2, so a null status (field missing) reads as not expired, the same as
     * status 1.
     */
    val expired: Boolean
        get() = status == STATUS_INVALID

    companion object {
        const val STATUS_VALID = 1
        const val STATUS_INVALID = 2
    }
}
