/*
 * Carries correction feedback, with its nested highlight image, as a body that Gson turns into
 * JSON using the SerializedName keys.
 */
package com.qualenex.diandian.nordador.network.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep holds the class and its fields through shrinking, which Gson's reflection needs.
 */
@Keep
data class DotsCorrectionFeedbackRequest(
    @SerializedName("content")
    val content: String,
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("msg_id")
    val msgId: String,
    @SerializedName("search_id")
    val searchId: String,
    @SerializedName("user_query")
    val userQuery: String,
    @SerializedName("highlight_image")
    val highlightImage: DotsCorrectionHighlightImage,
    @SerializedName("log_url")
    val logUrl: String,
)
