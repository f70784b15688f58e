/*
 * Gson maps the JSON keys content, processing_type and type into these three non-null fields.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class ProcessingModel(
    @SerializedName("content")
    val content: String,
    @SerializedName("processing_type")
    val processingType: Int,
    @SerializedName("type")
    val type: String
)
