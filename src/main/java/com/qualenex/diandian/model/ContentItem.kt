/*
 * Wraps one text value parsed from a JSON "content" key.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class ContentItem(
    @SerializedName("content")
    val content: String,
)
