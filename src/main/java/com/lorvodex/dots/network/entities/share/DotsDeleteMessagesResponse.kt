/*
 * Gson response to a delete-messages call; absent fields fall back to zero and an empty list.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsDeleteMessagesResponse(
    @SerializedName("deleted_count") val deletedCount: Int = 0,
    @SerializedName("reply_tos") val replyTos: List<String> = emptyList()
)
