/*
 * Carries one page of collects decoded by Gson, with cursors for requesting the next page.
 */
package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectListResponse(
    @SerializedName("collects")
    val collects: List<CollectBean>,
    @SerializedName("next_cursor")
    val cursor: String,
    @SerializedName("next_target_cursor")
    val nextTargetCursor: String? = null,
    @SerializedName("has_more")
    val hasMore: Boolean = false
)
