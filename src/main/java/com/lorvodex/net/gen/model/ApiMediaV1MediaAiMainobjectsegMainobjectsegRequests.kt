/*
 * Holds one batch of requests under an id; both fields are required and map to JSON keys "id" and
 * "requests".
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests(
    @Json(name = "id")
    val id: kotlin.String,
    @Json(name = "requests")
    val requests: kotlin.Array<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests>
) {
}
