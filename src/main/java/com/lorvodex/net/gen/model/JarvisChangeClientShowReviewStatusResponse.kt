/*
 * Response model holding an optional numeric code and message; both default to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisChangeClientShowReviewStatusResponse(
    @Json(name = "code")
    override val code: Int? = null,
    @Json(name = "msg")
    override val msg: String? = null
) : IJarvisChangeClientShowReviewStatusResponse
