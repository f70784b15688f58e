package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * suggested topic
 */

@JsonClass(generateAdapter = true)
data class Edith2SuggestOvertTopic(

    @Json(name = "id")
    val id: kotlin.String? = null,

    @Json(name = "name")
    val name: kotlin.String? = null,

    @Json(name = "rank")
    val rank: kotlin.Int? = null,

    @Json(name = "trace_info")
    val traceInfo: kotlin.String? = null

) : IEdith2SuggestOvertTopic
