/*
 * Describes one search hit with its message, snippet, title and start time.
 */
package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a no-arg constructor exists and JSON keys that are absent keep
 * these defaults.
 */
@Keep
data class DotsSearchItem(
    @SerializedName("message")
    val message: DotsSearchMessage? = null,
    @SerializedName("snippet")
    val snippet: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("start_create_at")
    val startCreateAt: Long = 0L
)
