/*
 * Holds what Gson reads from a JSON response: image urls, a note title, content and topic, each
 * under a snake_case key.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestXhsNoteResponse(
    @SerializedName("images_url")
    val imageUrls: List<String>,
    @SerializedName("note_title")
    val noteTitle: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("topic")
    val topic: String,
)
