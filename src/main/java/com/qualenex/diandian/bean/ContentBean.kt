/*
 * Wraps a single text value that Gson reads from the JSON key content.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class ContentBean (
    @SerializedName("content") val content: String
)
