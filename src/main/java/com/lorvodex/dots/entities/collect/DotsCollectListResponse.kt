/*
 * One page of saved items plus its paging cursors; has_more defaults to false, so a response
 * without it reads as having no more.
 */
package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

data class DotsCollectListResponse(
    @SerializedName("items") val items: List<DotsCollectItem> = emptyList(),
    @SerializedName("cursor") val cursor: String = "",
    @SerializedName("has_more") val hasMore: Boolean = false,
    @SerializedName("next_target_cursor") val nextTargetCursor: String = ""
)
