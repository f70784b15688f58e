/*
 * Holds one collected entry as Gson reads it from a JSON response. Each snake_case key maps onto a
 * property, media go in the covers and videos lists, and text goes in title, summary and
 * original_content.
 */
package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.bean.CollectLinkBean
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.VideoContent

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call.
 * Keys missing from the JSON then keep these defaults, so type and targetType stay 0.
 */
@Keep
data class CollectBean(
    @SerializedName("collect_id")
    val collectId: String = "",
    @SerializedName("session_id")
    val sessionId: String? = null,
    @SerializedName("chat_id")
    val chatId: String? = null,
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("message_type")
    val messageType: MutableList<String>? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("summary")
    val summary: String? = null,
    @SerializedName("original_content")
    val originalContent: String? = null,
    @SerializedName("covers")
    val covers: MutableList<ChatImageMessage>? = null,
    @SerializedName("videos")
    val videos: MutableList<VideoContent>? = null,
    @SerializedName("link")
    val link: CollectLinkBean? = null,
    @SerializedName("h5_link")
    val h5Link: String? = null,
    @SerializedName("msg_id")
    val msgId: String? = null,
    @SerializedName("target_type")
    val targetType: Int = 0,
    @SerializedName("target_id")
    val targetId: String? = null,
)
