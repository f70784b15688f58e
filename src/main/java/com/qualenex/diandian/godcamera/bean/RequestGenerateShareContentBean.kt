/*
 * Request body naming a chat, its message IDs and image URLs for generating share content.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so callers must supply all three.
 */
data class RequestGenerateShareContentBean(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_ids")
    val msgIds: List<String>,
    @SerializedName("image_urls")
    val imageUrls: List<String>
)
