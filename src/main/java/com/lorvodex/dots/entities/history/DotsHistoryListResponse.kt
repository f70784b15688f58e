/*
 * Gson maps a JSON object with items, cursor and has_more here, and any field the JSON omits keeps
 * its default.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

data class DotsHistoryListResponse(
    @SerializedName("items")
    val items: List<DotsHistoryItem> = emptyList(),
    @SerializedName("cursor")
    val cursor: String = "",
    @SerializedName("has_more")
    val hasMore: Boolean = false
)
