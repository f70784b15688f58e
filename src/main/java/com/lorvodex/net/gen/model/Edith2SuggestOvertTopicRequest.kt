package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * suggest topic request
 */

@JsonClass(generateAdapter = true)
data class Edith2SuggestOvertTopicRequest(

    @Json(name = "title")
    val title: kotlin.String? = null,

    @Json(name = "desc")
    val desc: kotlin.String? = null,

    @Json(name = "file_ids")
    val fileIds: kotlin.String? = null,

    @Json(name = "lang")
    val lang: kotlin.String? = null,

    @Json(name = "source")
    val source: kotlin.Int? = null

) : IEdith2SuggestOvertTopicRequest
