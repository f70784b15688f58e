/*
 * Cursor pagination state: the cursor for fetching the next page, and whether more items remain.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class PageInfo(
    @SerializedName("next_cursor")
    val nextCursor: String,
    
    @SerializedName("has_more")
    val hasMore: Boolean
)
