/*
 * Gson-mapped inquiry content: a type string plus its list of ContentItem entries.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class InquireContentModel(
    @SerializedName("type")
    val type: String,
    @SerializedName("contents")
    val contents: List<ContentItem>
)
