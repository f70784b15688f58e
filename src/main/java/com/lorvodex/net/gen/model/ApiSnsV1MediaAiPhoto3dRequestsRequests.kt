/*
 * Holds one request entry read from or written to JSON: id and media must be present, while medias
 * and feature default to null when their keys are missing, and the adapter enforces this.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass


@JsonClass(generateAdapter = true)
data class ApiSnsV1MediaAiPhoto3dRequestsRequests(
    @Json(name = "id")
    val id: kotlin.String,
    @Json(name = "media")
    val media: ApiSnsV1MediaAiPhoto3dRequestsMedia,
    @Json(name = "medias")
    val medias: kotlin.Array<ApiSnsV1MediaAiPhoto3dRequestsMedias>? = null,
    @Json(name = "feature")
    val feature: ApiSnsV1MediaAiPhoto3dRequestsFeature? = null
)
