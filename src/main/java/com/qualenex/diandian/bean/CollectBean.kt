/*
 * Gson model of a saved item tied to a chat, holding its summary, source text and optional media
 * and links.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.VideoContent

/**
 * Title, message types, covers, videos, link, h5Link and msgId are nullable, while summary and
 * originalContent are declared non-null.
 */
@Keep
data class CollectBean(
    @SerializedName("collect_id")
    val collectId: String,
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("message_type")
    val messageType: List<String>?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("summary")
    val summary: String,
    @SerializedName("original_content")
    val originalContent: String,
    @SerializedName("covers")
    val covers: List<ChatImageMessage>?,
    @SerializedName("videos")
    val videos: List<VideoContent>?,
    @SerializedName("link")
    val link: CollectLinkBean?,
    @SerializedName("h5_link")
    val h5Link: String?,
    @SerializedName("msg_id")
    val msgId: String?,
)
