/*
 * Holds one request for JSON exchange through Moshi: an id, a single media entry, an array of
 * media entries and a feature. Each of these is nullable and stays null when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiMediaV1MediaAiPassersegRequestsRequests(
    @Json(name = "id")
    val id: String ?= null,

    @Json(name = "media")
    val media: ApiMediaV1MediaAiPassersegRequestsMedia ?= null,

    @Json(name = "medias")
    val medias: Array<ApiMediaV1MediaAiPassersegRequestsMedia> ?= null,

    @Json(name = "feature")
    val feature: ApiSnsV1MediaAiPhoto3dRequestsFeature ?= null
)
