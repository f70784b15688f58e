/*
 * Request body naming a user, an image template and a page size, each optional and null by
 * default, for Moshi to map to snake_case JSON.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
public data class Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody(
    @Json(name = "user_id")
    public val userId: String? = null,
    @Json(name = "image_template_id")
    public val imageTemplateId: BigDecimal? = null,
    @Json(name = "page_size")
    public val pageSize: Int? = null,
)
