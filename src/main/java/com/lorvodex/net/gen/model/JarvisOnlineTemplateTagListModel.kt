/*
 * Holds the optional list read from "template_tag_list", which defaults to null and is exposed
 * through IJarvisOnlineTemplateTagListModel.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisOnlineTemplateTagListModel(
    @Json(name = "template_tag_list")
    override val templateTagList: Array<JarvisTemplateTagInfoDTO>? = null
) : IJarvisOnlineTemplateTagListModel
