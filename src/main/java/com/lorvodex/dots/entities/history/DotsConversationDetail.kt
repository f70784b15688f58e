/*
 * Gson model for a conversation detail, which is a list of detail entries.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

class DotsConversationDetail(
    @SerializedName("items")
    val items: List<DotsConversationDetailItem> = emptyList()
)
