/*
 * Holds an optional has_next flag and an optional array of Edith2ImageTemplateInfo under
 * image_templates, both null when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)data class Edith2userImageTemplateResp(

    @Json(name = "has_next")

    val hasNext: kotlin.Boolean? = null,

    @Json(name = "image_templates")

    val imageTemplates: kotlin.Array<Edith2ImageTemplateInfo>? = null)
        :
IEdith2userImageTemplateResp {

}
