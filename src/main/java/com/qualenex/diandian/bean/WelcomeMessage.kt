/*
 * Gson model that pairs a topic id with its text content and an image.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class WelcomeMessage(
    @SerializedName("topic_id") val topicId: String,
    @SerializedName("content") val content: String,
    @SerializedName("image") val image: ImageBean,
)
