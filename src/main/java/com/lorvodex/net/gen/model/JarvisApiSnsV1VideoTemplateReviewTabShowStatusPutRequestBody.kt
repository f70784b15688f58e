/*
 * Holds the review ids and an integer change type, sent as review_ids and change_type; JsonClass
 * asks Moshi for a dedicated adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody (

    @Json(name = "review_ids")
    val reviewIds: kotlin.Array<BigDecimal>,

    @Json(name = "change_type")
    val changeType: Int

)
