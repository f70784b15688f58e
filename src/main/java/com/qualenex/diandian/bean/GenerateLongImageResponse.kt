/*
 * Gson model of a generated image's URL with its width and height; both ids read as 0 when
 * omitted.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GenerateLongImageResponse(
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
    @SerializedName("chat_history_id") val chatHistoryId: Int = 0,
    @SerializedName("chat_id") val chatId: Int = 0,
)
