/*
 * Carries one element's id, template name, version, URL and a raw JSON data object, each mapped
 * from a snake_case key.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists for reflection-based
 * creation.
 */
@Keep
class DotsSparkElementData(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("template_name")
    val templateName: String = "",
    @SerializedName("template_version")
    val templateVersion: String = "",
    @SerializedName("template_url")
    val templateUrl: String = "",
    @SerializedName("data")
    val data: JsonObject? = null,
)
