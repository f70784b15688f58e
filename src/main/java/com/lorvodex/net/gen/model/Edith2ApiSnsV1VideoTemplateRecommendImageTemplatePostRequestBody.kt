/*
 * Declares the request body model: a required recommend_images array and an optional integer
 * source defaulting to null, with a generated Moshi adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody(
	@Json(name = "recommend_images")
	val recommendImages: Array<ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages>,
	@Json(name = "source")
	val source: Int? = null
)
