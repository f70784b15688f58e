/*
 * Request body whose fields Gson writes under snake_case keys, asking for one user's chat intents
 * a page at a time.
 */
package com.lorvodex.dots.network.entities.history

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsChatIntentListByUserRequest(
    @SerializedName("biz")
    val biz: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("cursor")
    val cursor: String,
    @SerializedName("size")
    val size: Int
)
