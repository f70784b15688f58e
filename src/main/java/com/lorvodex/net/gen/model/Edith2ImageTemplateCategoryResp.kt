/*
 * Response model that pairs a nullable array of template categories with a BigDecimal count. Both
 * default to null when their key is absent from the JSON.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ImageTemplateCategoryResp(
    @Json(name = "image_template_categories")
    val imageTemplateCategories: Array<Edith2ImageTemplateCategory>? = null,
    @Json(name = "count")
    val count: BigDecimal? = null
) : IEdith2ImageTemplateCategoryResp
